/*
 * Lets the user pick a nightly sleep window for a device as a start hour and an end hour, then
 * sends it to the server as a device order. The incoming DeviceOrder fills in both hours from its
 * "start,end" value. Tapping either hour opens a popup wheel of hours 0 to 23, and the chosen hour
 * is written back as "HH:00" text. The save button refuses while the current hour falls inside the
 * device's existing window or while sleep mode is stored as active. Otherwise it strips the ":00"
 * parts and posts "start,end" through an AsyncTask that shows a loading dialog and closes the
 * screen on success.
 */
package com.zalrevex.weishi.activity.deviceoperation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.custom.wheelview.OnWheelChangedListener;
import com.zalrevex.weishi.custom.wheelview.OnWheelScrollListener;
import com.zalrevex.weishi.custom.wheelview.WheelView;
import com.zalrevex.weishi.custom.wheelview.adapter.SetSleepTimeWheelAdapter;
import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.Tools;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 睡眠时段设置
 */
public class SetSleepTimeActivity extends BaseActivity {
	private Button btn;
	private String selectDate;
	private String timeStr;
	private TextView tv_fly;
	/**
	 * Order received through the intent. It may be null, in which case the hours keep the layout's
	 * text and the save handler skips the window check.
	 */
	private DeviceOrder deviceOrder;
	private TextView tv_startTime;
	private TextView tv_endTime;
	private PopupWindow popupWindow;
	private int mScreenWidth;
	private WheelView wl_start_year;
	private SetSleepTimeWheelAdapter mWheelAdapter;
	/**
	 * Which hour the popup edits: 1 for start, 2 for end, set by the tapped text view before the
	 * popup opens. While it is still 0, pressing OK writes nothing.
	 */
	private int mStartOrEndTime = 0;
	private long recordTime;
	private HttpUtil mhttp;
	private String code;
	/**
	 * Order code sent with the chosen window. It is not one of the codes routed to the special
	 * endpoint, so it goes to sendorder/post.
	 */
	private static final String SLEEP_MODE = "VK1181";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_add);
		deviceOrder = this.getIntent().getParcelableExtra("DeviceOrder");
		// initView must run before initData, because initData writes into the time views that
		// initView looks up.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		///获取到终端返回的时间范围，重新赋值给开始时间与结束时间
		if (deviceOrder!=null&&deviceOrder.OrderValue!=null&&deviceOrder.OrderValue.contains(",")){
			// An order value of "22,6" shows 22:00 and 6:00. The save handler later splits these
			// texts at the colon to recover the hours.
			tv_startTime.setText(deviceOrder.OrderValue.split(",")[0]+":00");
			tv_endTime.setText(deviceOrder.OrderValue.split(",")[1]+":00");
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width is kept so showPop can size the popup to 4/5 of it.
		mScreenWidth = dm.widthPixels;
	}

	private void initView() {
		tv_fly = (TextView) findViewById(R.id.tv_fly);
		if (deviceOrder!=null && !TextUtils.isEmpty(deviceOrder.HelpText)){
			tv_fly.setText(deviceOrder.HelpText);
		}
		tv_startTime = (TextView) findViewById(R.id.leave_start_time);
		tv_endTime = (TextView) findViewById(R.id.leave_end_time);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(Tools.getString(R.string.title_set_sleep_time));
		btn = (Button) findViewById(R.id.leave_button_add);
	}

	private void initListener() {
		findViewById(R.id.iconfont_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStartOrEndTime = 1;//标识
				showPop();
				// The window is dimmed after the popup is shown, and the popup's dismiss listener
				// restores full opacity.
				makeWindowDark();
			}
		});
		tv_endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStartOrEndTime = 2;//标识
				showPop();
				makeWindowDark();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				try {
					// Current hour of the day, 0 to 23, compared with the device's existing window
					// to block changes while that window is in effect.
					int hours = date.getHours();
					if (deviceOrder != null && deviceOrder.OrderValue.split(",").length > 1 && !TextUtils.isEmpty(deviceOrder.OrderValue.split(",")[0]) && !TextUtils.isEmpty(deviceOrder.OrderValue.split(",")[1])) {
						int startHours = Integer.parseInt(deviceOrder.OrderValue
								.split(",")[0]);
						int endHours = Integer.parseInt(deviceOrder.OrderValue
								.split(",")[1]);
						// Same-day window: with 8,17, hours 8 to 16 are blocked, while hour 17 is
						// allowed because the end hour is exclusive.
						if (startHours < endHours) {
							if ((startHours < hours && hours < endHours)
									|| hours == startHours) {
								Toast.makeText(
										SetSleepTimeActivity.this,
										Tools.getString(R.string.toast_sleep_dur_time_can_not_set_again_tip),
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (startHours > endHours) {
							if (hours >= startHours || hours < endHours) {
								Toast.makeText(
										SetSleepTimeActivity.this,
										Tools.getString(R.string.toast_sleep_dur_time_can_not_set_again_tip),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						LogUtil.e("hours-0", "hours= " + hours
								+ ",startHours= " + startHours + ",endHours= "
								+ endHours);
					}
				} catch (Exception e) {
					// A parse or null failure in the device value is only logged here. The save
					// then carries on without the window check.
					e.printStackTrace();
				}
				//已进入睡眠模式时不允许设置
				if (Tools.getString(R.string.model_sleep_text).equals(SPUtils.getString(SetSleepTimeActivity.this,"MODE",""))){
					Toast.makeText(SetSleepTimeActivity.this,
							Tools.getString(R.string.toast_sleep_mode_can_not_set_again_tip),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A quick repeated tap, as reported by Tools.isFastClick, is dropped after the
				// window and mode checks.
				if (Tools.isFastClick()) {
					return;
				}
				// Only the part before the colon is kept, so "23:00" becomes "23". An empty view
				// gives an empty string, which the checks below catch.
				String startTime = tv_startTime.getText().toString().split(":")[0];
				String endTime = tv_endTime.getText().toString().split(":")[0];;
				if (startTime.isEmpty()) {
					MyToast.makeText(R.string.starttime_not_none);
					return;
				}
				if (endTime.isEmpty()) {
					MyToast.makeText(R.string.endtime_not_none);
					return;
				}
				// The hours are compared as numbers: the device's "7" and the wheel's "07" are one hour.
				if (Integer.parseInt(startTime) == Integer.parseInt(endTime)) {
					MyToast.makeText(R.string.starttime_can_not_equals_endtime);
					return;
				}
				LogUtil.e("order-set-1", startTime + "," + endTime);
				// The order value joins the two hours with a comma, in the same start,end form the
				// device reports.
				new MyAsTask(SLEEP_MODE, startTime + "," + endTime).execute();
			}
		});
	}

	private void showPop() {
		View popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.pop_double_time_select, null);
		Button btn_cancel = (Button) popupWindowView
				.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) popupWindowView.findViewById(R.id.btn_ok);
		TextView tv_title = (TextView) popupWindowView.findViewById(R.id.tv_title);
		tv_title.setText(Tools.getString(R.string.please_select_sleep_time));
		// The popup is focusable and 4/5 of the screen wide. A new popup and wheel are built on
		// every tap, so the wheel always opens at hour 0 rather than at the shown time.
		popupWindow = new PopupWindow(popupWindowView, mScreenWidth * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background together with outside touch lets a tap outside the popup
		// dismiss it, which also runs the dismiss listener.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// 加载时间
		initWheelView(popupWindowView);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						makeWindowLight();
					}
				});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentText = (String) mWheelAdapter
						.getItemText(wl_start_year.getCurrentItem());
				LogUtil.e("time-currentText", currentText);
				if ("010".equals(currentText)) {
					currentText = "10";
				}
				// mStartOrEndTime decides which field receives the pick. ":00" is appended so the
				// save handler can split the text again.
				if (mStartOrEndTime == 1) {
					tv_startTime.setText(currentText + ":00");
				} else if (mStartOrEndTime == 2) {
					tv_endTime.setText(currentText + ":00");
				}
				popupWindow.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(tv_startTime, Gravity.CENTER, 0, 0);
	}

	OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Only logs the hour left under the wheel when scrolling stops.
			String currentText = (String) mWheelAdapter
					.getItemText(wl_start_year.getCurrentItem());
			LogUtil.e("time-currentText-1", currentText);
		}
	};

	private void initWheelView(View popupWindowView) {
		wl_start_year = (WheelView) popupWindowView
				.findViewById(R.id.wl_start_year);
		// Adapter over hours 0 to 23. Because the wheel is cyclic, scrolling past 23 wraps back to
		// 0.
		mWheelAdapter = new SetSleepTimeWheelAdapter(SetSleepTimeActivity.this, 0, 23);
		mWheelAdapter.setLabel("");
		wl_start_year.setViewAdapter(mWheelAdapter);
		mWheelAdapter.setTextColor(0xFF000000);
		mWheelAdapter.setTextSize(20);
		wl_start_year.setCyclic(true);
		wl_start_year.setCurrentItem(0);
		// Each change restyles the item views so the selected hour stands out.
		wl_start_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mWheelAdapter
						.getItemText(wl_start_year.getCurrentItem());
				setTextViewSize(currentText, mWheelAdapter);
			}
		});
		mWheelAdapter.setPosition(wl_start_year.getCurrentItem());
	}

	/**
	 * Makes the activity window half transparent behind the popup. makeWindowLight undoes this
	 * when the popup is dismissed by any path.
	 */
	private void makeWindowDark() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		window.setAttributes(lp);

	}

	private void makeWindowLight() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
	}

	private void setTextViewSize(String curriteItemText, SetSleepTimeWheelAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		// Views whose text contains the selected item text become 20sp black, and all others
		// become 18sp gray.
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString().trim();

			if (currentText.contains(curriteItemText)) {
				textvew.setTextSize(20);
				textvew.setTextColor(0xFF000000);
			} else {
				textvew.setTextSize(18);
				textvew.setTextColor(Color.parseColor("#FF585858"));
			}
		}
	}
	/**
	 * <p>Title: 使用AsncTask封装<／p>
	 */
	private class MyAsTask extends AsyncTask<String, String, String> {
		private LoadingDialog mDialog;
		private String mUrl;
		private String orderCode;
		private String orderValue;

		/**
		 * Runs on the UI thread from the save click. It checks network state, creates the
		 * activity's HttpUtil on first use and shows the loading dialog before execute is called;
		 * onPostExecute dismisses the dialog.
		 */
		public MyAsTask(String orderCode, String orderValue) {
			super();
			this.orderCode = orderCode;
			this.orderValue = orderValue;
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(SetSleepTimeActivity.this);
			if (mDialog == null) {
				mDialog = new LoadingDialog(SetSleepTimeActivity.this);
			}
			if (mhttp == null) {
				mhttp = new HttpUtil(getApplicationContext());
			}
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String mString = null;

			// The request body carries the terminal id, the order code and value, the account, and
			// the stored password passed through Md5Utils.encode, all read from MyApplication.
			JSONObject model = new JSONObject();
			try {
				model.put("terId", MyApplication.terId);
				model.put("orderCode", orderCode);
				model.put("orderValue", orderValue);
				model.put("account", MyApplication.userName);
				model.put("password",
						Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Three order codes go to sendorder/postspec, and every other code goes to
			// sendorder/post.
			if (orderCode.equals("1072") || orderCode.equals("VK1081")
					|| orderCode.equals("1087")) {
				mUrl = "sendorder/postspec";
			} else {
				mUrl = "sendorder/post";
			}
			try {
				// Any exception leaves mString null, which onPostExecute reports as a network
				// problem.
				mString = mhttp.executeVolley("post", mUrl, model);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mString;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// A null result, the text "null" or an answer that is not an order result is reported as
			// a network problem.
			if (result == null || result.equals("null")) {
				MyToast.makeText(getResources().getString(
						R.string.disconnectnet));
			} else {
				// 解析指令操作结果
				try {
					Gson gson = new Gson();
					OrderResult orderResult = gson.fromJson(result,
							OrderResult.class);

					LogUtil.e("orderresult", orderResult.isIsSuccess());
					LogUtil.e("orderresult-1",
							orderResult.getMsg() + ","
									+ orderResult.getExtraData());
					// On success the server message is shown and the screen closes. On failure the
					// message is shown and the screen stays open for another try.
					if (orderResult.isIsSuccess()) {
						MyToast.makeText(orderResult.getMsg());
						finish();
					} else {
						MyToast.makeText(orderResult.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.makeText(getResources().getString(R.string.disconnectnet));
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests on the HttpUtil that the first task created. mhttp is null when nothing
		// was ever sent.
		if (mhttp != null) {
			mhttp.cancleHttpRequest();
		}
	}
}
