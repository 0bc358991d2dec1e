/*
 * Shows the bound tracking device on a map, with an info window for its address, battery, signal,
 * speed and mode, plus controls for traffic, map type, zoom, playback, street view, navigation and
 * fences. A MapMethodInterface from MapMethodFactory does all the map drawing, and the fragment
 * forwards its lifecycle events to it. Server calls run in AsyncTask subclasses that share one
 * LoadingDialog and write fragment state such as mDevice, runStatusName and the one-key fence
 * fields; positionAndShowWindow and the click handlers then read that state. The device position
 * and fences are fetched on creation, on start, on first show and after login, and static view
 * fields let MainInterface trigger actions from outside an instance.
 */
package com.zalrevex.weishi.view.mainytmb.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.maplocationabout.StreetViewActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.biz.BaiduMapBiz;
import com.zalrevex.weishi.biz.getModeUtil;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.DeviceDetails;
import com.zalrevex.weishi.entity.HttpResult;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.entity.TerFence;
import com.zalrevex.weishi.factory.MapMethodFactory;
import com.zalrevex.weishi.interfaceable.mapmethod.MapMethodInterface;
import com.zalrevex.weishi.parse.DeviceInfoParse;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.Tools;
import com.zalrevex.weishi.view.mainrecord.MainActivityForRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLocationServerFragment extends Fragment {

	/**
	 * Task type codes for MyAsyncTask. The value picks the branch in both doInBackground and
	 * onPostExecute, and SEARCH_ONE_KEY_FENCE is the only type that runs without showing the
	 * loading dialog.
	 */
	private static final int SEARCH_ONE_KEY_FENCE = 2;
	public static final int CREATE_ONE_KEY_FENCE = 3;
	private static final int DELETE_ONE_KEY_FENCE = 4;
	public static final int DEVICE_POSTION_AND_SHOW_WINDOW = 1;
	private View view;
	private HttpUtil mHttpUtil;

	public MapMethodInterface mapMethod;
	/**
	 * Static and shared. The DEVICE_POSTION_AND_SHOW_WINDOW task sets it; fence creation and
	 * street view read it, and it is passed to child activities as an extra. It stays null until
	 * the first position fetch has finished.
	 */
	public static Device mDevice;

	private TextView tv_mode;
	public TextView tv_title;
	private RelativeLayout zoomIn, zoomOut;
	/**
	 * These views are static so that the static MainInterface can click them without an instance;
	 * onDestroy sets them back to null.
	 */
	public static RelativeLayout rl_yijianweilan;
	public static LinearLayout mRl_guiji_huifang;
	public LinearLayout rl_xingzeng_weilan;
	public static RelativeLayout mRl_car_choose;
	private RelativeLayout rlLukuang;
	public LinearLayout rl_dianziweilan;
	private CheckBox cb_map_type;
	private CheckBox cbLukuang;
	private CheckBox cbQuanjing;
	private RelativeLayout rl_map_type;
	private RelativeLayout rl_baidumap_type_background;
	public LinearLayout rl_zhuiche_daohang;

	private BMapManager mBMapManger = null;

	private WifiManager mWifiManager;

	/**
	 * Eight heading icons in the order of the 45-degree buckets computed in positionAndShowWindow,
	 * so index 0 covers headings from 338 through 22.
	 */
	int[] icon = { R.drawable.direction_1, R.drawable.direction_2, R.drawable.direction_3, R.drawable.direction_4,
			R.drawable.direction_5, R.drawable.direction_6, R.drawable.direction_7, R.drawable.direction_8 };
	private Activity mActivity;
	private SmsManager smsManager;
	/**
	 * True when the map should focus on the device and false after the user taps my-location;
	 * positionAndShowWindow uses it to choose its camera path.
	 */
	public boolean isCarLoc = true;
	/**
	 * Whether a later refresh may move the camera. onStop and both locate actions set it back to
	 * true.
	 */
	public boolean isMoveCamera = true;
	/**
	 * Set by drawCircle and cleared when a fence search finds nothing or a delete succeeds. It
	 * also decides whether the one-key fence button deletes or creates.
	 */
	private boolean isDrawFenceCircle = false;
	/**
	 * Stays true until the first positionAndShowWindow pass reaches its end; that pass always
	 * moves the camera, whatever isMoveCamera says.
	 */
	private boolean isInit = true;
	/**
	 * One-key fence list from the last search, or a single-entry list built after a create; the
	 * delete task sends this list to the server.
	 */
	public List<TerFence> listForOneKeyFence;
	public int oneKeyFenceId;
	public float oneKeyFenceMeter;

	private LinearLayout ll_more_gongneng_content;
	private RelativeLayout rl_more_gongneng;
	RelativeLayout rlMyLocation;
	private RelativeLayout rlQuanjing;
	private TextView esiv_one_key_fence_text;
	private TextView esiv_one_key_fence_icontext;
	private BaiduMapBiz mBaiduMapBiz = new BaiduMapBiz();
	public LoadingDialog loadingDialog;
	public static Button serachOneKeyFence;
	private long currentTime, lastClickTime, lastClickTime2;
	private int minHandleTime = 2000;
	private String runStatusName;
	/**
	 * A public static flag set elsewhere. The next onHiddenChanged(false) re-centres on the device
	 * and then clears it.
	 */
	public static boolean isPositionDevice = false;
	/**
	 * True after tapping my-location and false after tapping device locate; street view uses it to
	 * pick the phone's or the device's coordinates.
	 */
	private boolean isClick = false;
	private int mPhoneMode;
	private String mPhoneNum;

	private boolean isHidden;

	private static RelativeLayout rl_street;
	Toast toast = null;
	private TextView power_lower;

	/**
	 * Limits onHiddenChanged to running the fence search only the first time the fragment is
	 * shown.
	 */
	private boolean firstSerachFence = true;
	/**
	 * Main-thread handler used for the delayed window refresh and for the polling loop in
	 * onResume.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// The map layer is created and initialised before the layout is inflated. Views are looked
		// up before listeners are attached because initListen uses every field that initView
		// assigns.
		mapMethod = MapMethodFactory.getInstance();
		mapMethod.initMap(getActivity());
		// The null checks keep the existing managers if the view is recreated while this fragment
		// instance survives.
		if (mBMapManger == null) {
			mBMapManger = new BMapManager(MyApplication.context);
		}
		if (smsManager == null) {
			smsManager = SmsManager.getDefault();
		}

		view = inflater.inflate(R.layout.fragment_location_server, container, false);

		mHttpUtil = new HttpUtil(getActivity().getApplicationContext());

		initView();

		initListen();

		// Starts phone-side location and, in parallel, fetches the device position; that task's
		// onPostExecute draws the info window.
		mapMethod.startPosition();

		new MyAsyncTask(DEVICE_POSTION_AND_SHOW_WINDOW).execute();

		return view;
	}

	private void initView() {
		// The map implementation binds its own views inside rl_parent and receives this fragment
		// so it can call back into it.
		mapMethod.initView(this, view.findViewById(R.id.rl_parent));

		zoomIn = (RelativeLayout) view.findViewById(R.id.rl_zoomin);
		zoomOut = (RelativeLayout) view.findViewById(R.id.rl_zoomout);
		rl_yijianweilan = (RelativeLayout) view.findViewById(R.id.rl_yijianweilan);
		mRl_guiji_huifang = (LinearLayout) view.findViewById(R.id.rl_guiji_huifang);
		mRl_car_choose = (RelativeLayout) view.findViewById(R.id.rl_car_choose);
		rlLukuang = (RelativeLayout) view.findViewById(R.id.rl_lukuang);
		rl_dianziweilan = (LinearLayout) view.findViewById(R.id.rl_dianziweilan);

		cbLukuang = (CheckBox) view.findViewById(R.id.cb_lukuang);
		rl_baidumap_type_background = (RelativeLayout) view.findViewById(R.id.rl_baidumap_type_background);
		rlMyLocation = (RelativeLayout) view.findViewById(R.id.rl_my_location_click);
		rl_map_type = (RelativeLayout) view.findViewById(R.id.rl_map_type);
		cb_map_type = (CheckBox) view.findViewById(R.id.cb_map_type);
		rl_zhuiche_daohang = (LinearLayout) view.findViewById(R.id.rl_zhuiche_daohang);

		rl_more_gongneng = (RelativeLayout) view.findViewById(R.id.rl_more_gongneng);
		ll_more_gongneng_content = (LinearLayout) view.findViewById(R.id.ll_more_gongneng_content);
		
		// Created in code rather than found in the layout, so it never appears on screen; its
		// click runs a fence search, and other code can reach it through the static field.
		serachOneKeyFence = new Button(getActivity());
		esiv_one_key_fence_text = (TextView) view.findViewById(R.id.esiv_one_key_fence_text);
		esiv_one_key_fence_icontext = (TextView) view.findViewById(R.id.esiv_one_key_fence_icontext);

		rl_xingzeng_weilan = (LinearLayout) view.findViewById(R.id.rl_xingzeng_weilan);
		
		// Low-battery banner; positionAndShowWindow shows it at 20 percent or below.
		power_lower = (TextView) view.findViewById(R.id.warn_battery_msg);
		
		rl_street=(RelativeLayout)view.findViewById(R.id.rl_street);
	}

	private void initListen() {
		mapMethod.initListen(this, view);

		zoomIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The boolean passed to mapMethod.zoomOut picks the direction: false for
				// rl_zoomin, true for rl_zoomout below.
				mapMethod.zoomOut(false);
			}
		});
		zoomOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mapMethod.zoomOut(true);
			}
		});
		rlMyLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to user focus. With isCarLoc false, positionAndShowWindow centres on
				// the phone, and isClick tells the street view button to use the phone's
				// coordinates.
				isCarLoc = false;
				isMoveCamera = true;
				mapMethod.setShowWindow(true);
				mapMethod.startPosition();
				isClick = true;
			}
		});
		mRl_car_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared so that street view goes back to using device coordinates.
				isClick = false;

				// A terId of 0 means no device is bound, so nothing is requested.
				if (MyApplication.terId == 0) {
					MyToast.makeText(new int[] { R.string.please_bind_device });
					return;
				}

				// runStatusName comes from the Mode value of the last device refresh, so this
				// button does nothing until positionAndShowWindow has run at least once.
				if (runStatusName == null) {
					return;
				}

				// Only normal and power-saving modes send a locate order. is15FastClick throttles
				// repeat requests, and MyAsyncAccTask restarts positioning when the server
				// replies.
				if (runStatusName.equals(getResources().getString(R.string.model_normal_mode))
						|| runStatusName.equals(getResources().getString(R.string.model_power_saving_mode))) {
					if (Tools.is15FastClick()) {
						MyToast.makeText(new int[] { R.string.please_hold_on_your_query_frequent });
						return;
					}

					isCarLoc = true;
					isMoveCamera = true;
					mapMethod.setShowWindow(true);

					String str = Tools.getString(R.string.please_hold_on_about_15_seconds_wait);
					showToast(getActivity(), str);

					MyAsyncAccTask locAsyncAccTask = new MyAsyncAccTask();
					locAsyncAccTask.execute();
				} else if (runStatusName.equals(getResources().getString(R.string.model_flying_sleep_mode))) {
					initOffLine(getResources().getString(R.string.model_flying_sleep_mode),
							getResources().getString(R.string.now_is_sleep_mode_can_not_get_device_location), false, false);
				} else if (runStatusName.equals(getResources().getString(R.string.model_offline_mode))) {
					initOffLine(getResources().getString(R.string.model_offline_mode),
							getResources().getString(R.string.now_is_offline_mode_can_not_get_device_location), false, true);
				} else {
					// Any other mode name is reported to the user as not supporting this action.
					showToast(getActivity(),
							Tools.getString(R.string.hunny) + runStatusName + Tools.getString(R.string.below_it_no_surpport_this_operation));
				}

			}
		});
		rl_yijianweilan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a one-key fence is drawn, this button deletes it after confirmation.
				// Otherwise it creates a fence at the device position, but only once the map has a
				// location.
				if (isDrawFenceCircle) {
					new AlertDialog.Builder(getActivity()).setMessage(R.string.Confirm_delete_one_key_weilan)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									new MyAsyncTask(DELETE_ONE_KEY_FENCE).execute();
									// Records when the fence request was started.
									currentTime = System.currentTimeMillis();
								}
							}).setNegativeButton(R.string.cancel, null).show();
					return;
				}

				if (!mapMethod.locationIsNull()) {
					new MyAsyncTask(CREATE_ONE_KEY_FENCE).execute();
					currentTime = System.currentTimeMillis();
				} else {
					MyToast.makeText(getResources().getString(R.string.inlocation));
				}
			}
		});
		mRl_guiji_huifang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_more_gongneng_content.setVisibility(View.GONE);
				// Playback opens only when a location is known. The name extra falls back to the
				// IMEI when the device has no name.
				if (!mapMethod.locationIsNull()) {
					Intent intent = new Intent(getActivity(), PlaybackActivity.class);
					if (MyApplication.terName != null && !MyApplication.terName.equals("")) {
						intent.putExtra("TerName", MyApplication.terName);
					} else {
						intent.putExtra("TerName", MyApplication.imeiNumber);
					}

					if (!mapMethod.locationIsNull()) {
						intent.putExtra("mDevice", mDevice);
					}

					intent.putExtra("terId", MyApplication.terId);

					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				}

			}
		});
		rlLukuang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row only toggles the checkbox, so the checkbox listener is the single place
				// that switches traffic display; the map type row below works the same way.
				cbLukuang.setChecked(!cbLukuang.isChecked());
			}
		});
		cbLukuang.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mapMethod.luKuang(cbLukuang.isChecked());
			}
		});

		rl_map_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_map_type.setChecked(!cb_map_type.isChecked());
			}
		});
		cb_map_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mapMethod.mapTypeChange(isChecked);
			}
		});


		rl_zhuiche_daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_more_gongneng_content.setVisibility(View.GONE);
				mapMethod.startAppNavigation();
			}
		});

		rl_dianziweilan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires an IMEI longer than 10 characters and a bound device. The activity is
				// started through the host activity with request code 1234, so its result reaches
				// the host's onActivityResult, not this fragment.
				final int terId = MyApplication.terId;
				ll_more_gongneng_content.setVisibility(View.GONE);
				if (MyApplication.imeiNumber.length() > 10 && terId != 0) {
					Intent intent = new Intent(getActivity(), ElectronicFenceActivity.class);
					intent.putExtra("mDevice", mDevice);
					getActivity().startActivityForResult(intent, 1234);
					getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				} else {
					MyToast.makeText(new int[] { R.string.imei_reminder_text });
				}
			}
		});

		serachOneKeyFence.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
			}
		});

		rl_more_gongneng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the extra-actions panel. Each action inside the panel hides it again
				// before opening something.
				if (ll_more_gongneng_content.getVisibility() == View.VISIBLE) {
					ll_more_gongneng_content.setVisibility(View.GONE);
				} else {
					ll_more_gongneng_content.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_xingzeng_weilan.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a two-row chooser dialog by hand from the platform's simple list
						// item. The dialog reference is final so each row's listener can dismiss
						// it after starting its fence editor.
						final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						LinearLayout layout = new LinearLayout(getActivity());
						layout.setOrientation(LinearLayout.VERTICAL);
						final View view1 = View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
						view1.setBackgroundResource(R.drawable.selector_press_white_graw);
						((TextView) view1.findViewById(android.R.id.text1)).setText(R.string.circular);
						((TextView) view1.findViewById(android.R.id.text1)).setGravity(Gravity.CENTER);
						layout.addView(view1);
						final View view2 = View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
						view2.setBackgroundResource(R.drawable.selector_press_white_graw);
						((TextView) view2.findViewById(android.R.id.text1)).setText(R.string.duo_bian_xing);
						((TextView) view2.findViewById(android.R.id.text1)).setGravity(Gravity.CENTER);
						layout.addView(view2);
						builder.setView(layout);
						final AlertDialog dialog = builder.show();

						// The circular row opens AddFencedActivity and the polygon row below opens
						// AddFencePolygonActivity, both given the current device.
						view1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent_1 = new Intent(getActivity(), AddFencedActivity.class);
								intent_1.putExtra("mDevice", mDevice);

								startActivity(intent_1);
								getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
								ll_more_gongneng_content.setVisibility(View.GONE);
								dialog.dismiss();
							}
						});

						view2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent_1 = new Intent(getActivity(), AddFencePolygonActivity.class);
								intent_1.putExtra("mDevice", mDevice);

								startActivity(intent_1);
								getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
								ll_more_gongneng_content.setVisibility(View.GONE);
								dialog.dismiss();
							}
						});

					}
				});
				rl_street.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Does nothing until a device has been fetched. Coordinates come from the
						// phone when isClick is set and from the device otherwise.
						if(mDevice!=null){
							double mLat,mLon;
							if(isClick){
								HashMap<String,Double> myLocation=mapMethod.getMyLocation();
								mLat=myLocation.get("lat");
								mLon=myLocation.get("lon");
							}else{
								mLat=mDevice.getLat();
								mLon=mDevice.getLon();
							}
							
							
							PanoramaRequest panoramaFinder = PanoramaRequest.getInstance(mActivity);
							// The panorama lookup takes longitude before latitude, and it runs
							// before the bind and zero-coordinate checks below.
							BaiduPanoData mBaiducData = panoramaFinder.getPanoramaInfoByLatLon(mLon, mLat);


							if (MyApplication.terId == 0) {
								MyToast.makeText("亲！你还没有绑定设备哦....");
								return;
							}
							// Both coordinates at exactly 0 count as having no position, and the
							// same message as for a missing panorama is shown.
							if (mLat == 0 && mLon == 0) {
								MyToast.makeText("亲！当前位置附近没有街景哦...");
								return;
							}

							boolean hasStreetPano = mBaiducData.hasStreetPano();
							if (hasStreetPano) {
								Intent i = new Intent(getActivity(), StreetViewActivity.class);
								i.putExtra("mCurrentDevice", mDevice);
								i.putExtra("mLat", mLat);
								i.putExtra("mLon", mLon);
								startActivity(i);
								getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
							} else {
								MyToast.makeText("亲！当前位置附近没有街景哦...");
							}
						}
					}
				});
	}

	/**
	 * Shows the custom tip dialog. isShowDdesc and isShowCancel toggle the description and cancel
	 * views, the dialog closes on an outside touch, and Activity.getDrawable(int) is an API 21
	 * call, which the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void initOffLine(String desc, String tip, boolean isShowDdesc, boolean isShowCancel) {
		final Dialog builder = new Dialog(getActivity(), R.style.dialog_tip);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tip, null);
		builder.setContentView(dialogView);
		builder.getWindow().setBackgroundDrawable(getActivity().getDrawable(R.drawable.bg_yuanjiao_dialog));
		TextView tv_order_desc = (TextView) dialogView.findViewById(R.id.tv_order_desc);
		if (isShowDdesc) {
			tv_order_desc.setVisibility(View.VISIBLE);
		} else {
			tv_order_desc.setVisibility(View.GONE);
		}
		TextView tv_order_tip = (TextView) dialogView.findViewById(R.id.tv_order_tip);
		TextView tv_order_cancel = (TextView) dialogView.findViewById(R.id.tv_order_cancel);
		if (isShowCancel) {
			tv_order_cancel.setVisibility(View.VISIBLE);
		} else {
			tv_order_cancel.setVisibility(View.GONE);
		}
		TextView tv_order_confirm = (TextView) dialogView.findViewById(R.id.tv_order_confirm);
		tv_order_desc.setText(desc);
		tv_order_tip.setText(tip);
		builder.setCanceledOnTouchOutside(true);
		builder.show();
		tv_order_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the offline-mode dialog wakes the device; for the sleep-mode dialog,
				// confirm just closes it.
				if (Tools.getString(R.string.model_offline_mode).equals(desc)) {
					new AwakeAysncTask(1).execute();
				}

				builder.dismiss();
			}
		});
	}

	/**
	 * Runs when the fragment is shown or hidden inside its host. Each show refreshes the info
	 * window, and the first show also searches for a one-key fence.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		if (!hidden) {
			if (firstSerachFence) {
				firstSerachFence = false;
				new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
			}
			

			// Re-centres on the device when other code requested it through the static flag, then
			// clears the request.
			if (isPositionDevice) {
				currentTime = System.currentTimeMillis();
				isCarLoc = true;
				isMoveCamera = true;
				mapMethod.setShowWindow(true);
				mapMethod.startPosition();
				isPositionDevice = false;
			}
			
			// The 400 ms delay lets the fragment become visible before the info window is rebuilt
			// from the last fetched device.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					positionAndShowWindow();
				}
			}, 400);

		} else {
			// Hiding drops any pending re-centre request and closes a loading dialog left open by
			// a running task.
			isPositionDevice = false;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (mHttpUtil != null) {
			}
		}

	}

	/**
	 * Static entry point for callers without an instance: 2 opens playback, 3 requests a device
	 * locate and 5 opens street view, and any other value does nothing. It relies on the static
	 * views that initView sets and onDestroy clears.
	 */
	public static void MainInterface(int type) {
		if (type == 2) {
			mRl_guiji_huifang.performClick();
		}
		if (type == 3) {
			mRl_car_choose.performClick();
		}
		
		if (type == 5) {
			rl_street.performClick();
		}

	}

	/**
	 * Forwards the event to the map layer and refreshes the one-key fence on every start, in
	 * addition to the first-show search.
	 */
	@Override
	public void onStart() {
		mapMethod.onStart();
		new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
		super.onStart();
	}

	@Override
	public void onPause() {
		mapMethod.onPause();
		super.onPause();
	}

	/**
	 * After a login, polls every 500 ms for the device name to appear and then fetches the device
	 * position. count starts at 0 and rises by one per retry, so the twelfth run, about 6000 ms
	 * after onResume, fetches even with no name. An exception in the check is printed, and the
	 * polling ends because nothing reposts it.
	 */
	@Override
	public void onResume() {
		mHandler.postDelayed(new Runnable() {
			int count = 0;
			@Override
			public void run() {
				if(MyApplication.isFromLoginActivity){
					try {
						if(!MyApplication.terName.equals("")||count>10){
							MyApplication.isFromLoginActivity=false;
							new MyAsyncTask(DEVICE_POSTION_AND_SHOW_WINDOW).execute();
						}else{
							mHandler.postDelayed(this, 500);
						  count++;
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				
			}
		},500);
		
		mapMethod.onResume();
		super.onResume();
	}

	/**
	 * One task class for the device position and for one-key fence search, create and delete. The
	 * constructor's type selects both the background call and the result handling, and the
	 * background work writes the shared fields mDevice and listForOneKeyFence, which UI handlers
	 * read later.
	 */
	public class MyAsyncTask extends AsyncTask<String, String, Object> {
		private int type;

		public MyAsyncTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One dialog is created and shared by every task class in this fragment. It is shown
			// only while the fragment is visible, and never for fence searches.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			if(getActivity() != null && isVisible()){
				if(type != SEARCH_ONE_KEY_FENCE){
					loadingDialog.show();
				}
			}
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(getActivity());

		}

		@Override
		protected Object doInBackground(String... params) {
			try {

				if (DEVICE_POSTION_AND_SHOW_WINDOW == type) {
					// Also publishes the device's mode to MainActivityForRecord and hands the
					// device to the map layer before onPostExecute draws the window.
					mDevice = mBaiduMapBiz.getPositionMessage(mHttpUtil, mActivity);
					MainActivityForRecord.currentMode = mDevice.getMode();

					mapMethod.setData(mDevice);

				} else if (SEARCH_ONE_KEY_FENCE == type) {
					listForOneKeyFence = mBaiduMapBiz.getFenceMessage(mHttpUtil, true);
					return listForOneKeyFence;
				} else if (CREATE_ONE_KEY_FENCE == type) {
					// A device at 0,0 gets an empty string instead of a server call.
					if (mDevice.getLat() == 0 && mDevice.getLon() == 0) {
						return "";
					}
					return mBaiduMapBiz.setOneKeyFence(mHttpUtil, new LatLng(mDevice.getLat(), mDevice.getLon()));
				} else if (DELETE_ONE_KEY_FENCE == type) {

					return mBaiduMapBiz.deleteOneKeyFence(mHttpUtil, listForOneKeyFence);

				}

			} catch (Exception e) {

				// Failures are printed and null is returned. For the fence types, when the map has
				// a location, onPostExecute then fails on the null result, and its catch block
				// shows the disconnect toast.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// Every result is ignored while the map has no location; only the loading dialog
				// is closed.
				if (!mapMethod.locationIsNull()) {
					if (DEVICE_POSTION_AND_SHOW_WINDOW == type) {
						positionAndShowWindow();
					} else if (SEARCH_ONE_KEY_FENCE == type) {
						List<TerFence> list = (List<TerFence>) result;
						// Only the first fence returned is used. Its id and radius are kept, the
						// map is told about it, the circle is drawn, and the button labels turn
						// red to mark an active fence.
						if (list.size() != 0) {
							TerFence terFence = list.get(0);
							oneKeyFenceId = terFence.getFenceId();
							oneKeyFenceMeter = terFence.getMeter();

							mapMethod.searchFence(terFence);
							drawCircle(false);
							esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.text_red));
							esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.text_red));

						} else {
							isDrawFenceCircle = false;
						}
					} else if (CREATE_ONE_KEY_FENCE == type) {

						HttpResult hr = (HttpResult) result;
						boolean isSuccess = hr.getIsSuccess();
						if (isSuccess) {
							MyToast.makeText(getResources().getString(R.string.yijianweilan));
							// The new fence id comes from the result's extra data and the radius
							// is fixed at 300. A single-entry list is built so that a later delete
							// can send it.
							oneKeyFenceId = hr.getExtraData();
							oneKeyFenceMeter = 300;
							listForOneKeyFence = new ArrayList<TerFence>();
							TerFence tf = new TerFence();
							tf.setFenceId(oneKeyFenceId);

							listForOneKeyFence.add(tf);
							drawCircle(true);
							mapMethod.moveFenceCamera(300, true, true);


							esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.text_red));
							esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.text_red));

						} else {
							MyToast.makeText(hr.getMsg());
						}
					} else if (DELETE_ONE_KEY_FENCE == type) {
						HttpResult hr = (HttpResult) result;
						boolean isSuccess = hr.getIsSuccess();

						if (isSuccess) {
							MyToast.makeText(getResources().getString(R.string.yijianshanchu));
							// A successful delete clears the drawn flag so the next tap creates a
							// fence again, and the labels return to grey.
							isDrawFenceCircle = false;
							mapMethod.deleteFence();
							esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_graw));
							esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_graw));

						} else {
							MyToast.makeText(hr.getMsg());
						}

					}
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				if(isHidden){
					
				}else{
					
				}
				e.printStackTrace();
				// Any failure while applying a result closes the loading dialog; only a null
				// result adds the disconnect toast.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (result == null) {// 没有应答
					MyToast.makeText(R.string.disconnectnet);
				}

			}

		}

	}

	/**
	 * Builds the device info window from mDevice and places it on the map. The values are first
	 * copied into a string map and then read back to fill the views, and the camera behaviour
	 * depends on isCarLoc, isDrawFenceCircle, isInit and isMoveCamera. Any exception is printed
	 * and leaves the map unchanged for that pass.
	 */
	private void positionAndShowWindow() {
		try
		{
		// Returns without drawing when the map has no location or the device name is null or the
		// text "null".
		if (mapMethod.locationIsNull() || mDevice.getTerName() == null || mDevice.getTerName().equals("null")) {
			return;
			
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Address", mDevice.getAddress());
		map.put("Bigdipper", mDevice.getDipperRate());
		map.put("LocateType", mDevice.getLocateType());

		// LastCmdDt is a millisecond timestamp, shown as month/day hour:minute.
		String date = new SimpleDateFormat("MM/dd HH:mm").format(new Date(mDevice.getLastCmdDt()));
		map.put("LastCmdDt", date);
		map.put("Rate", mDevice.getRate() + "");
		map.put("ImeiNo", mDevice.getImeiNo());
		map.put("TerName", mDevice.getTerName());
		map.put("Mileage", mDevice.getMileage());
		map.put("GSMRate", mDevice.getGsmRate());
		map.put("GPSRate", mDevice.getGpsRate());
		map.put("PowerRate", mDevice.getPowerRate() + "");
		map.put("Direction", mDevice.getDirect() + "");
		map.put("Mode", mDevice.getMode() + "");
		map.put("Charging", mDevice.getCharging());
		String locateTime = mDevice.getLocateTime();

		// LocateTime arrives as yyyy-MM-dd HH:mm:ss text and is shortened to the same MM/dd HH:mm
		// form; an empty, null or "null" value becomes an empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (locateTime != null && !locateTime.equals("") && !locateTime.equals("null")) {
			Date locateTimeDate = format.parse(locateTime);
			SimpleDateFormat formatForLocateTime = new SimpleDateFormat("MM/dd HH:mm");
			locateTime = formatForLocateTime.format(locateTimeDate);
		} else {
			locateTime = "";
		}
		map.put("LocateTime", locateTime + "");
		map.put("StopTimeSpan", mDevice.getStopTimeSpan() + "");
		map.put("RunStatusName", mDevice.getRunStatusName() + "");
		map.put("TerUseStatuse", mDevice.getTerUseStatuse() + "");
				windowInfoView = View.inflate(getActivity(), R.layout.baidumap_item_sheng_ji, null);
				windowInfoView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				String powerRate = map.get("PowerRate");

				String gsmRate = map.get("GSMRate");
				// Both values must parse as integers. A non-numeric signal or power string throws,
				// and the catch skips the whole window update.
				int signal = Integer.parseInt(gsmRate);
				int n = Integer.parseInt(powerRate);

				RelativeLayout rl_content = (RelativeLayout) windowInfoView.findViewById(R.id.rl_content);
				RelativeLayout rl_Background = (RelativeLayout) windowInfoView.findViewById(R.id.rl1);

				tv_mode = (TextView) windowInfoView.findViewById(R.id.tv_map_item);
				TextView tv5 = (TextView) windowInfoView.findViewById(R.id.tv5_map_item);
				ImageView iv_electricity = (ImageView) windowInfoView.findViewById(R.id.iv_electricity);
				ImageView iv_in_the_charging2 = (ImageView) windowInfoView.findViewById(R.id.iv_in_the_charging2);
				ImageView iv_signal = (ImageView) windowInfoView.findViewById(R.id.iv_signal);
				TextView tv2 = (TextView) windowInfoView.findViewById(R.id.tv2_map_item);
				TextView tv_speed = (TextView) windowInfoView.findViewById(R.id.tv_speed);

				TextView tv_title = (TextView) windowInfoView.findViewById(R.id.tv_title);

				TextView tv_beidou = (TextView) windowInfoView.findViewById(R.id.tv_beidou);
				TextView tv3_map_item = (TextView) windowInfoView.findViewById(R.id.tv3_map_item);
				TextView tv_gps = (TextView) windowInfoView.findViewById(R.id.tv_gps);

				TextView tv_left_three = (TextView) windowInfoView.findViewById(R.id.tv_left_three);
				TextView tv_right_three = (TextView) windowInfoView.findViewById(R.id.tv_right_three);
				TextView power_text = (TextView) windowInfoView.findViewById(R.id.power_text);

				String locateType = map.get("LocateType");
				tv_left_three.setVisibility(View.GONE);

				if (locateType != null) {
					tv3_map_item.setText(getActivity().getResources().getString(R.string.location_funaction_text) + locateType);
				}

				// map the heading in degrees to one of eight direction icons
				int i = 0;
				if (map.get("Direction") != null) {
					// Example: a heading of 90 falls in 68 to 112 and gives index 2. Any value
					// below 23 or at least 338, including negative or larger values, gives index
					// 0.
					int jiaodu = Integer.valueOf(map.get("Direction"));

					if (jiaodu >= 338 || jiaodu < 23) {
						i = 0;
					} else if (jiaodu >= 23 && jiaodu < 68) {
						i = 1;
					} else if (jiaodu >= 68 && jiaodu < 113) {
						i = 2;
					} else if (jiaodu >= 113 && jiaodu < 158) {
						i = 3;
					} else if (jiaodu >= 158 && jiaodu < 203) {
						i = 4;
					} else if (jiaodu >= 203 && jiaodu < 248) {
						i = 5;
					} else if (jiaodu >= 248 && jiaodu < 293) {
						i = 6;
					} else if (jiaodu >= 293 && jiaodu < 338) {
						i = 7;
					}
				}

				// The title falls back to the IMEI when the name is empty, and names longer than
				// 18 characters get text size 13.
				if (map.get("TerName") == null || map.get("TerName").equals("")) {
					tv_title.setText(map.get("ImeiNo"));
				} else {
					if (map.get("TerName").length() > 18) {
						tv_title.setTextSize(13);
					}

					tv_title.setText(map.get("TerName"));
				}

				// Charging "0" shows the charging icon and "1" the full state. The percentage text
				// and the low-battery banner are only updated for any other value.
				if ("0".equals(map.get("Charging"))){
					iv_in_the_charging2.setVisibility(View.VISIBLE);
					iv_electricity.setImageResource(R.drawable.battery1);
					power_text.setText(Tools.getString(R.string.in_the_charging));
				}else if ("1".equals(map.get("Charging"))){
					iv_in_the_charging2.setVisibility(View.GONE);
					iv_electricity.setImageResource(R.drawable.battery5);
					power_text.setText(Tools.getString(R.string.charging_completed));
				}else{
					iv_in_the_charging2.setVisibility(View.GONE);
				// Example: n = 50 gives battery3, and n = 18 gives battery1 and, being 20 or less,
				// also shows the low-battery banner.
				if (n > 75) {
					iv_electricity.setImageResource(R.drawable.battery5);
				} else if (n > 40) {
					iv_electricity.setImageResource(R.drawable.battery3);
				} else if (n > 15) {
					iv_electricity.setImageResource(R.drawable.battery1);
				} else {
					iv_electricity.setImageResource(R.drawable.battery0);
				}
				if (n <= 20) {
					if (power_lower.getVisibility() == View.GONE) {
						power_lower.setVisibility(View.VISIBLE);
					}
				} else {
					if (power_lower.getVisibility() == View.VISIBLE) {
						power_lower.setVisibility(View.GONE);
					}
				}
				// In battery-low mode the percentage reads 0% and the banner switches to the
				// shutdown warning.
				if(map.get("Mode").equals(Tools.getString(R.string.model_batterylow_text))){
					power_text.setText("0%");
					power_lower.setText(getResources().getString(R.string.warn_shutup_battery_msg));
				}else{
					power_text.setText(String.valueOf(n) + "%");
				}
				}
				
				// The parsed power value is saved under POWER whatever the charging state is.
				SPUtils.putInt(mActivity, "POWER", n);
				
				// Example: signal 25 gives signal4, 7 gives signal2, and 0 or less gives signal0.
				if (signal > 30) {
					iv_signal.setImageResource(R.drawable.signal5);
				} else if (signal > 20) {
					iv_signal.setImageResource(R.drawable.signal4);
				} else if (signal > 13) {
					iv_signal.setImageResource(R.drawable.signal3);
				} else if (signal > 6) {
					iv_signal.setImageResource(R.drawable.signal2);
				} else if (signal > 0) {
					iv_signal.setImageResource(R.drawable.signal1);
				} else {
					iv_signal.setImageResource(R.drawable.signal0);
				}

				// The first and last characters of Address are dropped, so "[text]" is shown as
				// text.
				tv5.setText(getActivity().getResources().getString(R.string.address_text) + map.get("Address").substring(1, map.get("Address").length() - 1) + "");

				tv_gps.setText(map.get("GPSRate"));
				if (map.get("Bigdipper") != null) {
					tv_beidou.setText(map.get("Bigdipper"));
				}

				tv2.setText(getActivity().getResources().getString(R.string.dingwei_time_text) + map.get("LocateTime"));

				tv_right_three.setText(getActivity().getResources().getString(R.string.speed_text) + map.get("Rate") + "Km/h");

				tv_speed.setText(getActivity().getResources().getString(R.string.tongxun_time_text) + map.get("LastCmdDt"));
				String douLiuTime = "";
				// The stay time shows 0 while the status contains the moving text or "null";
				// otherwise StopTimeSpan is trimmed before display.
				if (map.get("RunStatusName").contains(getResources().getString(R.string.moving)) || map.get("RunStatusName").contains("null")) {
					tv_left_three.setText(getActivity().getResources().getString(R.string.douliu_time_text) + "0");
				} else {
					douLiuTime = map.get("StopTimeSpan");
					// When the text contains the first marker character, it is cut to end just
					// after the first occurrence of the second marker character. If that character
					// is absent, indexOf gives -1 and the result is empty.
					if (map.get("StopTimeSpan").contains("秒")) {
						douLiuTime = map.get("StopTimeSpan").substring(0, map.get("StopTimeSpan").indexOf("分") + 1);

					}else if (douLiuTime.contains("Second")) {
							// The first pattern deletes text that follows a letter, up to the next
							// digit run or the end; the second deletes any digit run followed by s
							// or S.
							douLiuTime = douLiuTime.replaceAll("(?<=[a-zA-Z]).*?(?=(\\d+|$))", "");
							douLiuTime = douLiuTime.replaceAll("\\d+(s|S)", "");
					} else if(douLiuTime.equals("null")){	douLiuTime = "";
					
					}else{
						douLiuTime = map.get("StopTimeSpan");
					}
					tv_left_three.setText(getActivity().getResources().getString(R.string.douliu_time_text) + douLiuTime);
				}

				// Keeps the displayed mode text; the device locate button compares it with mode
				// names to decide what to do.
				runStatusName = map.get("Mode");
				tv_mode.setText(getActivity().getResources().getString(R.string.device_status_text) + runStatusName);
			    
		    
			
				// measure(0, 0) passes unspecified specs, so these are natural sizes, and the
				// background is sized to the content plus 1.3 text lines. Example: content of 200
				// px and a line of 40 px give 200 + 40 + 12 = 252 px.
				rl_content.measure(0, 0);
				int contentHeight = rl_content.getMeasuredHeight();
				tv_right_three.measure(0, 0);
				int textViewHeight = tv_right_three.getMeasuredHeight();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl_Background.getLayoutParams();
				layoutParams.height=(int) (contentHeight+textViewHeight+textViewHeight*0.3);
				rl_Background.setLayoutParams(layoutParams);
				
				// Device focus. Without a fence the camera follows the device, forced on the first
				// pass; with a fence the circle is redrawn and the camera frames the fence radius
				// instead.
				if (isCarLoc) {
					if (!isDrawFenceCircle) {
						if (isInit) {
							 mapMethod.showWindowAndMoveCamera(mDevice, true, windowInfoView, icon[i]);
						} else {
							 mapMethod.showWindowAndMoveCamera(mDevice, isMoveCamera,
							windowInfoView, icon[i]);
						}
					} else {
						drawCircle(false);
						 mapMethod.showWindowAndMoveCamera(mDevice, false, windowInfoView, icon[i]);
						if (isInit) {
							 mapMethod.moveFenceCamera((int) oneKeyFenceMeter, true, true);
						} else {
							 mapMethod.moveFenceCamera((int) oneKeyFenceMeter, true, isMoveCamera);
						}
					}

				} else {
					// User focus. The window is placed without moving to the device, and the
					// camera goes to the phone's location.
					if (isDrawFenceCircle) {
						drawCircle(false);
					}
					 mapMethod.showWindowAndMoveCamera(mDevice, false, windowInfoView, icon[i]);
					if (isInit) {
						 mapMethod.moveCamera(true, true);
					} else {
						 mapMethod.moveCamera(true, isMoveCamera);
					}

				}
				// Once the first pass completes, later refreshes move the camera only when
				// isMoveCamera allows it.
				isInit = false;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The most recently built info window, replaced on every positionAndShowWindow pass.
	 */
	private View windowInfoView;

	/**
	 * Draws the one-key fence with the stored radius and passes isOneKeyFence on to the map layer.
	 * Setting isDrawFenceCircle makes the fence button switch to delete.
	 */
	public void drawCircle(boolean isOneKeyFence) {
		mapMethod.drawOneKeyFenceCircle((int) oneKeyFenceMeter, isOneKeyFence);
		isDrawFenceCircle = true;
	}

	/**
	 * Reuses one Toast, so a new message replaces the text already on screen instead of queueing
	 * another one; the first call's context is kept.
	 */
	public void showToast(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}

		toast.show();
	}

	@Override
	public void onStop() {
		mapMethod.onStop();
		// Reset so that the first refresh after returning may move the camera again.
		isMoveCamera = true;
		super.onStop();
	}

	/**
	 * Clears the static view references so that MainInterface and the static button no longer
	 * point at views of this fragment, then destroys the map layer.
	 */
	@Override
	public void onDestroy() {
		mRl_car_choose = null;
		rl_yijianweilan = null;
		mRl_guiji_huifang = null;
		serachOneKeyFence = null;
		rl_street = null;
		mapMethod.onDestroy();
		super.onDestroy();
	}

	/**
	 * Returns 30 minus the minutes elapsed since timeTra, both in MMddHHmm form. Example: timeTra
	 * 15 minutes before now gives 15 - 30 = -15, negated to 15; 45 minutes before gives -15. Empty
	 * input or a parse failure returns 0.
	 */
	private long getIntervalTime(String timeTra) {
		Date da = new Date();
		SimpleDateFormat sip = new SimpleDateFormat("MMddHHmm");
		String dateNowStr = sip.format(da);
		System.out.println(dateNowStr);
		long min = 0;
		try {
			if (!TextUtils.isEmpty(timeTra) && timeTra != null) {
				// The current time is formatted and parsed back so that both values lose the year
				// and seconds in the same way.
				Date d1 = sip.parse(dateNowStr);
				long time1 = d1.getTime();
				Date d2 = sip.parse(timeTra);
				long time2 = d2.getTime();
				
				min = (time1 - time2) / (1000 * 60) - 30;

				min = -min;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return min;
	}

	/**
	 * Asks for the device's phone number. Only an 11-character entry is sent to the server through
	 * AwakeAysncTask(3); any other length shows a centred toast, and the dialog closes either way.
	 */
	private void showSetMainNumDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final EditText et = new EditText(mActivity);
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		et.setHint("请输入11位语音卡号码");
		et.setHintTextColor(getResources().getColor(R.color.bg_gray));
		builder.setTitle("您还没有设置设备语音卡号码哦：").setView(et).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPhoneNum = et.getText().toString();
				if (mPhoneNum.length() != 11) {
					Toast toast = Toast.makeText(mActivity, "当前只支持11位语音卡号，请重新输入！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					new AwakeAysncTask(3).execute();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	/**
	 * Reads OrderValue from JSON text and maps the part between MODEL and the first BT, after its
	 * last colon, to a mode label. Example: a span of MODEL:2 yields 2 and the track-mode text,
	 * and any other value yields the normal-mode text. Invalid JSON or a missing field falls back
	 * to the saved MODE preference.
	 */
	private String parseJosn(String result) {
		String orderValue = "";
		if (result.equals("null"))

		;

		try {
			JSONObject json = new JSONObject(result);
			orderValue = json.optString("OrderValue");
		} catch (Exception e) {
		}

		String mode = "";
		if (!TextUtils.isEmpty(orderValue)) {
			int startIndex = orderValue.indexOf("MODEL");
			int endIndex = orderValue.indexOf("BT");
			String substring = orderValue.substring(startIndex, endIndex);
			int start = substring.lastIndexOf(":");
			mode = substring.substring(start + 1);

			if (mode.equals("1")) {
				mode = Tools.getString(R.string.model_normal_text);
			} else if (mode.equals("2")) {
				mode = Tools.getString(R.string.model_track_text);
			} else {
				mode = Tools.getString(R.string.model_normal_text);
			}
		} else {
			mode = SPUtils.getString(mActivity, "MODE", "工作模式");
		}
		return mode;
	}

	/**
	 * The wake path, split by type. Type 1 fetches the SIM number, type 2 fetches the device
	 * details and type 3 posts the device's phone number; onPostExecute handles each reply on the
	 * UI thread.
	 */
	class AwakeAysncTask extends AsyncTask<String, String, Object> {
		private int mode;
		private int type;

		public AwakeAysncTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			if (isVisible()) {
				loadingDialog.show();
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				if (type == 1) {
					// onPostExecute parses the reply text for its SimNumber field.
					return mHttpUtil.executeVolley("get",
							"uc/getsimsmsnumber?sysId=" + Tools.getSysId(mActivity) + "&terid=" + MyApplication.terId + "&key=YOUR_API_KEY", null);
				} else if (type == 2) {
					String result = mHttpUtil.executeVolley("get", "ter/GetDetail?id=" + MyApplication.terId + "&key=YOUR_API_KEY", null);

					DeviceDetails deviceInfo = DeviceInfoParse.parseDeviceInfo(result);
					if (deviceInfo != null) {
						// Stores the SIM number in mPhoneNum as well as returning it.
						mPhoneNum = deviceInfo.getSimNo();
						return mPhoneNum;
					}
				} else if (type == 3) {
					JSONObject model = new JSONObject();
					model.put("terId", MyApplication.terId);
					model.put("Mobile", mPhoneNum);
					model.put("account", MyApplication.userName);
					// The password is passed through Md5Utils.encode, as in the other order
					// requests.
					model.put("password", Md5Utils.encode(MyApplication.passWord));
					String resultJson = new HttpUtil(mActivity.getApplicationContext()).executeVolley("post", "ter/PutTerMobile", model);
					Gson gson = new Gson();
					OrderResult entity = gson.fromJson(resultJson, OrderResult.class);
					return entity;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				if (type == 1) {
					String result1 = (String) result;
					// A null, empty or "null" reply shows a failure toast. Otherwise sendMsg opens
					// the SMS composer for SimNumber with a fixed body.
					if (result1 == null || result1.equals("null") || TextUtils.isEmpty(result1)) {
						String text = "亲！当前设备流量号获取失败,请稍后再试";
						showToast(getActivity(), text);
						return;
					}
					JSONObject json = new JSONObject(result1);
					String simNumber = json.optString("SimNumber");
					String message = "MODE,97,0,0";
					sendMsg(simNumber, message);
				} else if (type == 2) {
					String result2 = (String) result;
					// A usable number has exactly 11 characters. It is saved under
					// DEVICE_PHONE_NUM so sendMsgToPhoneNum can skip the lookup next time, and the
					// composer then opens with the wake body; any other value asks the user to
					// enter the number.
					if (!TextUtils.isEmpty(result2) && result2.length() == 11) {
						SPUtils.putString(mActivity, "DEVICE_PHONE_NUM", result2);
						String smsBody = "at+wpar=wake," + mPhoneMode;
						String sendTo = "smsto:" + result;
						Uri smsToUri = Uri.parse(sendTo);
						Intent sendIt = new Intent(Intent.ACTION_SENDTO, smsToUri);
						sendIt.putExtra("address", result2);
						sendIt.putExtra("sms_body", smsBody);
						startActivity(sendIt);
					} else {
						showSetMainNumDialog();
					}
				} else if (type == 3) {
					// Shows the server message, and on success queues a fence search. A null
					// entity throws and is printed.
					OrderResult entity = (OrderResult) result;
					MyToast.makeText(entity.Msg);
					if (entity.IsSuccess) {
						new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Re-reads the device mode through getModeUtil and updates the mode label and fence label
	 * colours. Type 1 applies only a track-mode result, type 2 only a normal-mode result, and an
	 * empty mode changes nothing.
	 */
	class MyModeAsyncTask extends AsyncTask<String, String, String> {

		private int type;

		public MyModeAsyncTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			if (isVisible()) {
				loadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			String mode = "";
			try {
				mode = getModeUtil.getMode(mHttpUtil, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mode;
		}

		@Override
		protected void onPostExecute(String mode) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (!TextUtils.isEmpty(mode)) {
				if (type == 1) {
					if (mode.equals(getResources().getString(R.string.model_track_text))) {
						tv_mode.setText(getActivity().getResources().getString(R.string.device_status_text) + Tools.getString(R.string.model_track_text));
						esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.text_red));
						esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.text_red));
					}
				} else if (type == 2) {
					if (mode.equals(getResources().getString(R.string.model_normal_text))) {
						esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_graw));
						esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_graw));
						tv_mode.setText(getActivity().getResources().getString(R.string.device_status_text) + Tools.getString(R.string.model_normal_text));
					}
				}
			}
		}
	}


	/**
	 * Posts an order code and value for the bound device to sendorder/post. For type 1, a failure
	 * whose message contains the fixed marker text shows a toast and stops; other failures also
	 * start MyModeAsyncTask(1), and the label is then set to track mode and red either way. Type 2
	 * reports only the marker case.
	 */
	class MyTraceAsyncAccTask extends AsyncTask<String, String, String> {

		private String orderCode;
		private String orderValue;
		private int type;

		public MyTraceAsyncAccTask(String orderCode, String orderValue, int type) {
			super();
			this.orderCode = orderCode;
			this.orderValue = orderValue;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			if (isVisible()) {
				loadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject model = new JSONObject();
			try {
				model.put("terId", MyApplication.terId);
				model.put("orderCode", orderCode);
				model.put("orderValue", orderValue);
				model.put("account", MyApplication.userName);
				model.put("password", Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException while building the body is printed, and the request is still sent
			// with whatever fields were set.
			return mHttpUtil.executeVolley("post", "sendorder/post", model);
		}

		@Override
		protected void onPostExecute(String result) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (type == 1) {
				if (result != null) {
					try {
						Gson gson = new Gson();
						String text = result;
						OrderResult accountConfirm = gson.fromJson(text, OrderResult.class);
						if (!accountConfirm.IsSuccess) {
							if (accountConfirm.Msg.contains("离线")) {
								MyToast.makeText("很抱歉！设备离线中,指令已缓存...");
								return;
							} else {

								new MyModeAsyncTask(type).execute();
							}
						}
						tv_mode.setText(getActivity().getResources().getString(R.string.device_status_text)
								+ Tools.getString(R.string.model_track_text));
						esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.text_red));
						esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.text_red));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (type == 2) {
				if (result != null) {
					try {
						Gson gson = new Gson();
						String text = result;
						OrderResult accountConfirm = gson.fromJson(text, OrderResult.class);
						if (!accountConfirm.IsSuccess) {
							if (accountConfirm.Msg.contains("离线")) {
								MyToast.makeText("很抱歉！设备离线中,指令已缓存...");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}


	/**
	 * Posts the fixed VK1050 order with an empty value; the device locate button starts it. Any
	 * non-null reply restarts positioning, and a failure containing the marker text also shows a
	 * toast.
	 */
	class MyAsyncAccTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}
			if (isVisible()) {
				loadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject model = new JSONObject();
			try {
				model.put("terId", MyApplication.terId);
				model.put("orderCode", "VK1050");
				model.put("orderValue", "");
				model.put("account", MyApplication.userName);
				model.put("password", Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e) {
				e.printStackTrace();

			}
			return mHttpUtil.executeVolley("post", "sendorder/post", model);

		}

		@Override
		protected void onPostExecute(String result) {

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				try {
					Gson gson = new Gson();
					String text = result;
					OrderResult accountConfirm = gson.fromJson(text, OrderResult.class);
					if (!accountConfirm.IsSuccess) {
						if (accountConfirm.Msg.contains("离线")) {
							MyToast.makeText("很抱歉！设备离线中,无法定位当前设备位置...");
						}
					}
					// Runs even after a failed order, so the map refreshes either way.
					mapMethod.startPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Returns true while fewer than 20000 ms have passed since lastClickTime. Example: 5000 ms
	 * later gives true, and 20000 ms gives false.
	 */
	private boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) >= 20000) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Same 20000 ms rule as isFastClick, measured from lastClickTime2.
	 */
	private boolean isFastClick2() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime2) >= 20000) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Maps the SIM's IMSI prefix to a fixed label; one prefix group yields a message text instead
	 * of a name. An empty IMSI or an unknown prefix returns null.
	 */
	private String getOperators(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = null;
		String IMSI = telManager.getSubscriberId();
		if (IMSI != null && !IMSI.equals("")) {
			if ((IMSI != null && !IMSI.equals("")) && (IMSI.startsWith("46004") || IMSI.startsWith("46006"))) {
				operator = "当前sim卡为空或者sim卡不支持短信下发功能,请在手机设置中选择其他sim卡";
			} else if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				operator = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				operator = "中国联通";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
				operator = "中国电信";
			}
		}
		return operator;
	}


	/**
	 * Sends directly through SmsManager without user interaction. divideMessage splits long text
	 * into parts, which are sent one by one without delivery callbacks.
	 */
	private void sendSMS(String phoneNumber, String message) {
		List<String> divideContents = smsManager.divideMessage(message);
		for (String text : divideContents) {
			smsManager.sendTextMessage(phoneNumber, null, text, null, null);
		}
	}

	/**
	 * Opens the user's SMS composer through ACTION_SENDTO, prefilled with the number and body;
	 * nothing is sent until the user confirms.
	 */
	private void sendMsg(String num, String str) {
		String smsBody = str;
		String sendTo = "smsto:" + num;
		Uri smsToUri = Uri.parse(sendTo);
		Intent sendIt = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIt.putExtra("sms_body", smsBody);
		startActivity(sendIt);
	}

	/**
	 * Uses the saved DEVICE_PHONE_NUM, when present, to open the composer with the wake body and
	 * mPhoneMode; otherwise AwakeAysncTask(2) looks the number up first.
	 */
	private void sendMsgToPhoneNum() {
		String str = SPUtils.getString(mActivity, "DEVICE_PHONE_NUM", "");
		if (TextUtils.isEmpty(str)) {
			new AwakeAysncTask(2).execute();
		} else {
			String s1 = "at+wpar=wake," + mPhoneMode;
			String s2 = "smsto:" + str;
			Uri uri = Uri.parse(s2);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("address", str);
			it.putExtra("sms_body", s1);
			startActivity(it);
		}
	}

	/**
	 * Joins the BSSIDs from the last Wi-Fi scan, colons removed and upper-cased, with commas
	 * between them. Example: aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF. No scan results give an empty
	 * string.
	 */
	public String getWifiMacArray() {

		StringBuilder wifiMacA = new StringBuilder();

		Context applicationContext = mActivity.getApplicationContext();

		mWifiManager = (WifiManager) (applicationContext.getSystemService(Context.WIFI_SERVICE));
		List<ScanResult> scanResults = mWifiManager.getScanResults();
		for (ScanResult RecentWifi : scanResults) {
			wifiMacA.append(RecentWifi.BSSID.replace(":", "").toUpperCase() + ",");
		}

		String wifi = wifiMacA.toString();
		if (wifi.isEmpty()) {
			return wifi;
		}

		// Drops the comma appended after the last entry.
		String sWifi = wifi.substring(0, wifi.lastIndexOf(","));
		return sWifi;
	}

	/**
	 * When the GPS provider is off, shows a toast and a dialog whose confirm button opens the
	 * location settings screen with request code 0.
	 */
	private void initGPS() {
		LocationManager alm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(mActivity, "请打开设置中GPS选项,定位更精准", Toast.LENGTH_SHORT).show();
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
			dialog.setMessage("亲,请打开设置中GPS选项,定位更精准..");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dialog.show();
		}
	}
}
