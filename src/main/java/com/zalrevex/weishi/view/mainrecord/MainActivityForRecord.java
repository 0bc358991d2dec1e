/*
 * Drives the main screen for a tracked device: it shows the device's last address, fix time,
 * battery state and a short list of unread alerts, and offers buttons to call, call back, locate,
 * navigate and open the message center. A main-thread Handler starts a location poll every 20
 * seconds. Each poll runs MyAsyncTask type 1, which on a valid GPS fix chains to type 7; type 7
 * stores the result in mDevice and the static currentMode and refreshes the views. Most buttons
 * stay inert until mDevice is set, and the callback buttons also check currentMode. Unread alert
 * counts are kept in SPUtils under userId + "newMsgCount". Two registered broadcast receivers
 * rewrite that count and the alert list, and initRedCircleCount turns the count into the red
 * badge.
 */
package com.zalrevex.weishi.view.mainrecord;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.biz.AppUpdateBiz;
import com.zalrevex.weishi.biz.BaiduMapBiz;
import com.zalrevex.weishi.biz.getModeUtil;
import com.zalrevex.weishi.custom.DialogActivity;
import com.zalrevex.weishi.custom.ImageMoreCircle;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.custom.autolayout.zhy.autolayout.utils.AutoUtils;
import com.zalrevex.weishi.dao.poll.getpush.PushMsgPollDao;
import com.zalrevex.weishi.entity.AppUpdateEntity;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.DeviceDetails;
import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.HomeIcon;
import com.zalrevex.weishi.entity.MsgWarn;
import com.zalrevex.weishi.entity.NoticeType;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.entity.PushMsgPollEntity;
import com.zalrevex.weishi.parse.DeviceInfoParse;
import com.zalrevex.weishi.parse.MapPositionMessageParse;
import com.zalrevex.weishi.service.PushService;
import com.zalrevex.weishi.util.BaiduMapUtil;
import com.zalrevex.weishi.util.DialogUtil;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.SelectorDrawableUtil;
import com.zalrevex.weishi.util.TextViewUtil;
import com.zalrevex.weishi.util.TimeUtil;
import com.zalrevex.weishi.util.Tools;
import com.zalrevex.weishi.util.WebViewUtil;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.view.about.AboutActivity;
import com.zalrevex.weishi.view.head.HeadRelativeLayout;
import com.zalrevex.weishi.view.head.MeChangePassword;
import com.zalrevex.weishi.view.mainsportshoe.BabyInformationActivity;
import com.zalrevex.weishi.view.mainsportshoe.RegionalRemindActivity;
import com.zalrevex.weishi.activity.membermanager.MemberManagerActivity;
import com.zalrevex.weishi.view.mainytmb.location.MainLocationServerFragment;
import com.zalrevex.weishi.view.mainytmb.main.MainMainFragment;
import com.zalrevex.weishi.view.mainytmb.message.DetailsMsgActivity;
import com.zalrevex.weishi.view.mainytmb.message.MainPollGetMsgCenterFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner task, receiver and adapter classes read and write this activity's fields directly, so all
 * UI updates go through their main-thread callbacks (onPostExecute, onReceive, dialog clicks).
 */
@SuppressLint("ResourceAsColor")
public class MainActivityForRecord extends BaseActivity {
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86400000; UpdateAsyncTask uses it to check for updates at
	 * most once per day.
	 */
	public static final long oneDayMs = 86400000L;
	/**
	 * 7 × oneDayMs = 604800000 ms.
	 */
	public static final long oneWeekMs = 604800000L;
	private ImageView iv_call_out;
	private ImageView iv_record_btn;
	private ImageView iv_call_in;
	private ImageView iv_loaction;
	private ImageView iv_zhui_zong;
	private ImageView iv_alerm_msg;
	private TextView tv_location_text;
	private TextView tv_time_text;
	private TextView tv_dian_liang_bai_fen_bi;
	public static boolean isPositionDevice = false;// 是否已经定位上
	private ListView lv_alerm_msg;
	/**
	 * The adapter reads mAlertMsgList directly, so every change to the list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private MyAlertMsgAdapter mAlertMsgAdapter = new MyAlertMsgAdapter();
	/**
	 * Holds at most 10 entries after any setMsgLimit call, sorted by SortComparator.
	 */
	private ArrayList<PushMsgPollEntity> mAlertMsgList = new ArrayList<PushMsgPollEntity>();
	/**
	 * Created on the main thread; it runs the 20-second location loop and lets background work
	 * post toasts back to the UI.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Counts consecutive location replies with a zero GPS coordinate; it is reset to 0 only when a
	 * non-zero fix arrives.
	 */
	private int mTimesCount = 0;// 定位的次数
	/**
	 * Counts extra location requests made because the position reply had no address; it is reset
	 * once an address arrives.
	 */
	private int mAddressTimesCount = 0;// 没有地址时重新定位的次数
	public HttpUtil mHttpUtil;
	private BaiduMapBiz mBaiduMapBiz;
	private ImageView iv_in_the_charging;
	private ImageView iv_dian_liang_image;
	public Device mDevice;
	/**
	 * Number part of a "relation:number" entry, set just before a type 5 callback task is started,
	 * which sends it.
	 */
	private String mCallInNum;
	public int mPushMsgNumForUserId;
	public DeviceOrder mMainNumberOrder;
	private MyBroadcastReceiver mMyBroadcastReceiver;
	private PollGetBroadcastReceiver mPollGetBroadcastReceiver;
	private TextView title;
	/**
	 * Device SIM number: filled from the device detail (type 6) or typed into
	 * showSetMainNumDialog, and sent by type 3.
	 */
	private String mMainNum;

	/**
	 * 消息中心+推送+红点
	 */
	private TextView tv_alert_count;// 小红点
	private PushMsgPollDao mPushMsgPollDao;
	private GeTuiMsgReceiver mGeTuiMsgReceiver;
	/**
	 * Set in onStop and cleared in onResume, so onResume can tell a return from the background and
	 * reload the stored device.
	 */
	private boolean isOnStop;

	private WebViewUtil mWebViewUtil = new WebViewUtil();
	private int pageIndex = 1;
	private int mSqlPageSize = 10;
	/**
	 * Last mode string reported by type 7. Null means unknown, and jugdeCurrentMode then refuses
	 * callbacks. It is cleared on a device switch and on logout, so the next reading does not
	 * toast a mode change.
	 */
	public static String currentMode;// 当前模式

	private ArrayList<PushMsgPollEntity> allPushMsgByUserIdList = new ArrayList<PushMsgPollEntity>();
	private ArrayList<PushMsgPollEntity> allPushMsgByUserIdListSub = new ArrayList<PushMsgPollEntity>();
	/**
	 * True from onCreate until the first position with an address arrives; it makes the VK1050
	 * order in type 7 a one-time step per activity instance.
	 */
	private boolean isCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views and listeners come before getTheDevice and the poll, and the DAO is
		// built before the receivers that use it are registered.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_record);
		isCreate = true;
		setupInputLayout();
		// mHttpUtil is public and may already be set, so a new one is made only when it is
		// missing.
		if (mHttpUtil == null) {
			mHttpUtil = new HttpUtil(this.getApplicationContext());
		}
		mBaiduMapBiz = new BaiduMapBiz();
		initView();
		initListener();
		initData();
		// Loads terId and name from preferences before the first poll, because every request URL
		// uses MyApplication.terId.
		getTheDevice();
		title = (TextView) findViewById(R.id.tv_title);
		// Registered in the shared tvList so the delayed runnable started by getTheDevice, which
		// runs after this line, also writes the device name into the title.
		MyApplication.tvList.add((TextView) findViewById(R.id.tv_title));
		// Starts the self-rescheduling location loop immediately; it stops only in onDestroy.
		mHandler.post(mPositoinRunnable);
		LogUtil.e("222-create", "create");
		initAlertMsgPushService();
		// Accounts with role "agent" never get the alert list filled here; the badge is still set
		// up by initAlertMsgPushService.
		if (MyApplication.accountRole != null
				&& !MyApplication.accountRole.equalsIgnoreCase("agent")) {
			// Copies the cached pushes in reverse order. Collections.sort is stable, so entries
			// with equal read state and CreateTime keep this reversed order after sortList.
			for (int i = MyApplication.noticePushList.size() - 1; i >= 0; i--) {
				PushMsgPollEntity noticeType = MyApplication.noticePushList
						.get(i);
				mAlertMsgList.add(noticeType);
			}
			sortList(mAlertMsgList);
			setMsgLimit();
		}
		mAlertMsgAdapter.notifyDataSetChanged();
		// The update check runs on the thread pool so it does not wait behind the serial AsyncTask
		// queue used by the chained location tasks.
		new UpdateAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});// 检查更新
	}

	/**
	 * The null checks prevent registering the same receiver twice if this is called again; both
	 * receivers are unregistered in onDestroy.
	 */
	public void initAlertMsgPushService() {
		if (mPollGetBroadcastReceiver == null) {
			mPollGetBroadcastReceiver = new PollGetBroadcastReceiver();
			IntentFilter filter = new IntentFilter(
					"com.zalrevex.weishi.view.mainytmb.message.PollGetBroadcastReceiver");
			registerReceiver(mPollGetBroadcastReceiver, filter);
		}
		if (mGeTuiMsgReceiver == null) {
			mGeTuiMsgReceiver = new GeTuiMsgReceiver();
			IntentFilter geTuiFilter = new IntentFilter(
					"com.zalrevex.weishi.view.mainytmb.message.GeTuiMsgReceiver");
			registerReceiver(mGeTuiMsgReceiver, geTuiFilter);
		}
		MainPollGetMsgCenterFragment.initAlertMsgPushService(this);
		// Reads the stored unread count so the badge is correct before any broadcast arrives.
		initRedCircleCount();// 推送初始化时+红点
	}

	private void initView() {
		iv_call_out = (ImageView) findViewById(R.id.iv_call_out);
		iv_record_btn = (ImageView) findViewById(R.id.iv_record_btn);
		iv_call_in = (ImageView) findViewById(R.id.iv_call_in);
		iv_loaction = (ImageView) findViewById(R.id.iv_loaction);
		iv_zhui_zong = (ImageView) findViewById(R.id.iv_zhui_zong);
		iv_alerm_msg = (ImageView) findViewById(R.id.iv_alerm_msg);
		// Each button gets a state background built from the two drawables passed in.
		SelectorDrawableUtil.addBackgroundStateDrawable(this, iv_call_out,
				R.drawable.top_left_telephone_buttom_hightlight,
				R.drawable.top_left_telephone_buttom);
		SelectorDrawableUtil.addBackgroundStateDrawable(this, iv_record_btn,
				R.drawable.top_middle_record_buttom_hightlight,
				R.drawable.top_middle_record_buttom);
		SelectorDrawableUtil.addBackgroundStateDrawable(this, iv_call_in,
				R.drawable.top_rigth_telephone_buttom,
				R.drawable.top_rigth_telephone_buttom_hightlight);
		SelectorDrawableUtil.addBackgroundStateDrawable(this, iv_loaction,
				R.drawable.middle_location_buttom__hightlight,
				R.drawable.middle_location_buttom);
		SelectorDrawableUtil.addBackgroundStateDrawable(this, iv_zhui_zong,
				R.drawable.middle_trace_bottom_hightlight,
				R.drawable.middle_trace_bottom);
		SelectorDrawableUtil.addBackgroundStateDrawable(this, iv_alerm_msg,
				R.drawable.buttom_information_bottom_hightlight_,
				R.drawable.buttom_information_bottom);
		tv_location_text = (TextView) findViewById(R.id.tv_location_text);
		lv_alerm_msg = (ListView) findViewById(R.id.lv_alerm_msg);
		// The adapter is attached while the list is still empty; onCreate fills it later and calls
		// notifyDataSetChanged.
		lv_alerm_msg.setAdapter(mAlertMsgAdapter);
		tv_alert_count = (TextView) findViewById(R.id.tv_alert_count);
		tv_time_text = (TextView) findViewById(R.id.tv_time_text);
		tv_dian_liang_bai_fen_bi = (TextView) findViewById(R.id.tv_dian_liang_bai_fen_bi);
		iv_in_the_charging = (ImageView) findViewById(R.id.iv_in_the_charging);
		iv_dian_liang_image = (ImageView) findViewById(R.id.iv_dian_liang_image);// 普通电池
	}

	private void initListener() {
		// mDevice is set only when a type 7 result arrives, so until the first position comes back
		// this and the other device buttons just show a tip.
		iv_record_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开[录音列表]
				if (mDevice != null) {
					Intent intent = new Intent(MainActivityForRecord.this,
							RecordListActivity.class);
					startActivity(intent);
				} else {
					MyToast.makeText(R.string.not_get_device_tip);
				}
			}
		});
		// Tapping the badge marks everything read in the in-memory cache, the database and the
		// stored count, then clears the visible list.
		tv_alert_count.setOnClickListener(new View.OnClickListener() {// 点击红点“全部已读”
					@Override
					public void onClick(View v) {
						if (mDevice == null) {
							MyToast.makeText(R.string.not_get_device_tip);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivityForRecord.this);
							builder.setMessage("全部已读")
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The cache, database and stored count are cleared
													// before initRedCircleCount, so the badge reads 0
													// and hides.
													MyApplication.noticePushList
															.clear();// 清除缓存
													mPushMsgPollDao
															.updataIsreadForUserId(MyApplication.userId);// 修改数据库
													SPUtils.putInt(
															MainActivityForRecord.this,
															MyApplication.userId
																	+ "newMsgCount",
															0);
													initRedCircleCount();
													mAlertMsgList.clear();
													mAlertMsgAdapter
															.notifyDataSetChanged();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							builder.show();
						}
					}
				});
		// Callback flow: the device mode stored under "MODE" must be known and allow the action,
		// then either the last used family number is offered or the family list is fetched.
		iv_call_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDevice == null) {
					MyToast.makeText(R.string.not_get_device_tip);
				} else {
					// With no stored mode the tap does nothing at all.
					if (!TextUtils.isEmpty(SPUtils.getString(
							MainActivityForRecord.this, "MODE", ""))) {
						if (Tools.getString(R.string.model_flying_sleep_mode)
								.equals(SPUtils.getString(
										MainActivityForRecord.this, "MODE", ""))) {
							MyToast.makeText(Tools.getString(R.string.hunny_now_device_)
									+ Tools.getString(R.string.model_flying_sleep_mode)
									+ Tools.getString(R.string.can_not_operate_this_function));
						} else if (Tools.getString(R.string.model_offline_mode)
								.equals(SPUtils.getString(
										MainActivityForRecord.this, "MODE", ""))) {
							MyToast.makeText(Tools.getString(R.string.hunny_now_device_)
									+ Tools.getString(R.string.model_offline_mode)
									+ Tools.getString(R.string.can_not_operate_this_function));
						}else if (Tools.getString(R.string.model_mode_fail).equals(
								SPUtils.getString(MainActivityForRecord.this,
										"MODE", ""))) {
							// 获取模式失败时不做处理
						} else {
							// 点击呼入时，先读取缓存最近一次拨打的号码，弹出提示框，用用户确认拨打[上次呼入的号码：XXXX-点击跳转+重新获取]
							final String lastCallFamNum = SPUtils.getString(
									MainActivityForRecord.this,
									"lastCallFamilyNum" + MyApplication.terId,
									"");
							if (!TextUtils.isEmpty(lastCallFamNum)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainActivityForRecord.this);
								builder.setMessage(
										"点击“回拨”，将通知" + MyApplication.terName
												+ "呼叫此号码:\n" + lastCallFamNum)
										.setPositiveButton(
												"回拨",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// 先判断设备当前模式是否允许回拨
														if (jugdeCurrentMode()) {
															// Keeps the text after the first colon; for
															// "Mum:123" mCallInNum is "123". With no colon,
															// indexOf gives -1 and the whole string is kept.
															mCallInNum = lastCallFamNum
																	.substring(
																			lastCallFamNum.indexOf(":") + 1);
															// 回拨
															new MyAsyncTask(5)
																	.executeOnExecutor(
																			AsyncTask.THREAD_POOL_EXECUTOR,
																			new String[] {});
														}
													}
												})
										.setNeutralButton(
												"其他号码",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// 其他号码
														new MyAsyncTask(4)
																.executeOnExecutor(
																		AsyncTask.THREAD_POOL_EXECUTOR,
																		new String[] {});
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
								builder.show();
							} else {
								// 「亲情号码记录点击回拨获取服务器返回的通讯录」
								iv_call_in.setClickable(false);
								new MyAsyncTask(4).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] {});
							}

						}
					}

				}

			}
		});

		iv_loaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDevice == null) {
					MyToast.makeText(R.string.not_get_device_tip);
				} else {
					Intent intent = new Intent(MainActivityForRecord.this,
							FragmentContentActivity.class);
					// Falls back to the IMEI as the screen title when the device has no name.
					if (!TextUtils.isEmpty(mDevice.getTerName())) {
						intent.putExtra("title", mDevice.getTerName());
					} else {
						intent.putExtra("title", mDevice.getImeiNo());
					}
					intent.putExtra("className",
							MainLocationServerFragment.class.getName());
					startActivity(intent);
				}
			}
		});

		iv_alerm_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDevice == null) {
					MyToast.makeText(R.string.not_get_device_tip);
				} else {
					Intent intent = new Intent(MainActivityForRecord.this,
							FragmentContentActivity.class);
					intent.putExtra("title", getS(R.string.msg_center_text));
					intent.putExtra("className",
							MainPollGetMsgCenterFragment.class.getName());
					startActivity(intent);
				}
			}
		});

		// Direct call: after the same mode checks as call-in, it fetches the device detail (type
		// 6), whose result shows the dial or set-number dialog.
		iv_call_out.setOnClickListener(new View.OnClickListener() {// 直呼电话
					@Override
					public void onClick(View v) {
						if (mDevice == null) {
							MyToast.makeText(R.string.not_get_device_tip);
						} else {
							if (!TextUtils.isEmpty(SPUtils.getString(
									MainActivityForRecord.this, "MODE", ""))) {
								if (Tools.getString(R.string.model_flying_sleep_mode)
										.equals(SPUtils
												.getString(
														MainActivityForRecord.this,
														"MODE", ""))) {
									MyToast.makeText(Tools.getString(R.string.hunny_now_device_)
											+ Tools.getString(R.string.model_flying_sleep_mode)
											+ Tools.getString(R.string.can_not_operate_this_function));
								} else if (Tools.getString(
										R.string.model_offline_mode).equals(
										SPUtils.getString(
												MainActivityForRecord.this,
												"MODE", ""))) {
									MyToast.makeText(Tools.getString(R.string.hunny_now_device_)
											+ Tools.getString(R.string.model_offline_mode)
											+ Tools.getString(R.string.can_not_operate_this_function));
								} else if (Tools.getString(R.string.model_mode_fail).equals(
										SPUtils.getString(
												MainActivityForRecord.this,
												"MODE", ""))) {
									// 获取模式失败时不做处理
								} else {
									new MyAsyncTask(6)
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													new String[] {});
								}
							}
						}
					}
				});
		iv_zhui_zong.setOnClickListener(new View.OnClickListener() {// 追踪

					@Override
					public void onClick(View v) {
						if (mDevice == null) {
							MyToast.makeText(R.string.not_get_device_tip);
						} else {
							// 跳转到百度地图导航
							startAppNavigation();
						}
					}
				});

	}

	/**
	 * Must run before any receiver fires, because setAlertMsg and the mark-all-read action use
	 * mPushMsgPollDao.
	 */
	private void initData() {
		mPushMsgPollDao = new PushMsgPollDao(this);
	}

	/**
	 * Returns true only when currentMode equals the normal or power-saving mode string. Otherwise
	 * it shows a dialog (mode known) or a toast (mode null) and returns false.
	 */
	private boolean jugdeCurrentMode() {
		boolean isOrder = false;
		if (currentMode != null) {
			if (!currentMode.equals(getResources().getString(
					R.string.model_normal_mode))
					&& !currentMode.equals(getResources().getString(
							R.string.model_power_saving_mode))) {
				String runStatusName = currentMode;
				// A mode that is non-null but empty is shown as "未知" in the dialog.
				if (TextUtils.isEmpty(runStatusName)) {
					runStatusName = "未知";
				}
				DialogUtil
						.showNormalDialog(
								MainActivityForRecord.this,
								null,
								"设备当前处于" + runStatusName + "下，无法回拨", false);
			} else {
				isOrder = true;
			}
		} else {
			MyToast.makeText("未获取到设备当前状态，无法回拨");
		}
		return isOrder;
	}

	/**
	 * Asks for the device SIM number and sends it with type 3. Input must be exactly 11
	 * characters; the phone input type limits the keyboard, but the code checks only the length.
	 */
	private void showSetMainNumDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivityForRecord.this);
		final EditText et = new EditText(MainActivityForRecord.this);
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		et.setHint("请输入11位语音卡号码");
		et.setHintTextColor(getResources().getColor(R.color.bg_gray));
		builder.setTitle("设置设备语音卡号码:")
				.setView(et)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mMainNum = et.getText().toString();
						if (mMainNum.length() != 11) {
							Toast toast = Toast
									.makeText(MainActivityForRecord.this,
											"当前只支持11位语音卡号，请重新输入！",
											Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							// 设置设备主号
							new MyAsyncTask(3).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {});
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * 从本地获取设备信息
	 */
	public void getTheDevice() {
		LogUtil.e("terName", "getTheDevice...");
		try {
			String IMEI_NUMBER = SPUtils.getString(MainActivityForRecord.this,
					"IMEI_NUMBER", "");
			String TER_ID = SPUtils.getString(MainActivityForRecord.this,
					"TER_ID", "");
			String TER_NAME = SPUtils.getString(MainActivityForRecord.this,
					"TER_NAME", "");
			// A missing or non-numeric TER_ID makes Integer.valueOf throw; the catch below then
			// skips the name update and the label refresh.
			MyApplication.terId = Integer.valueOf(TER_ID);
			MyApplication.imeiNumber = IMEI_NUMBER;
			MyApplication.terName = TER_NAME.trim();
			// Runs 200 ms later on the main thread, so it also covers TextViews added to tvList
			// after this call returns, such as the title in onCreate.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.e("terName", "tvList..."
							+ MyApplication.tvList.size());
					for (int i = 0; i < MyApplication.tvList.size(); i++) {
						LogUtil.e("MyApplication.terName", MyApplication.terName);
						// The device-name view gets the "current device" prefix; every other
						// registered view shows the bare name.
						if (MyApplication.tvList.get(i).getId() != R.id.tv_device_name) {
							MyApplication.tvList.get(i).setText(
									MyApplication.terName);
						} else {
							LogUtil.e("terName", "赋值结束...");
							MyApplication.tvList
									.get(i)
									.setText(
											getResources().getString(
													R.string.current_device_text)
													+ MyApplication.terName);
						}
					}
				}
			}, 200);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a JSON array of family objects into Family items. optString and optInt return "" and 0
	 * for missing keys, so a partial entry still yields an item. Input that is not an array
	 * returns null, which the type 4 handler treats like an empty list.
	 */
	public List<Family> parseResult(String json) {
		List<Family> list = new ArrayList<Family>();
		try {
			JSONArray jsonAr = new JSONArray(json);
			for (int i = 0; i < jsonAr.length(); i++) {
				Family family = new Family();
				JSONObject jsonObj = jsonAr.getJSONObject(i);
				// 家人姓名：Name
				family.setFamily_name(jsonObj.optString("Name"));
				// 家人号码：Tel
				family.setFamily_phoneNum(jsonObj.optString("Tel"));
				// 与设备用户的关系：Relation
				family.setFamily_relation(jsonObj.optString("Relation"));
				family.setSort(jsonObj.optInt("Sort"));
				family.setUserId(jsonObj.optInt("UserId"));
				list.add(family);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Opens Baidu Map driving directions to the device's lat/lon when that app is installed;
	 * otherwise it offers the Baidu Map web page. Any exception, including a URI parse error, is
	 * only logged.
	 */
	public void startAppNavigation() {
		try {
			LatLng mCarLatlng = new LatLng(mDevice.getLat(), mDevice.getLon());
			Intent intent = Intent
					.getIntent("intent://map/direction?"
							+ "destination="
							+ mCarLatlng.latitude
							+ ","
							+ mCarLatlng.longitude
							+ "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			if (new BaiduMapUtil().isAppInstalled(this,
					"com.baidu.BaiduMap")) {
				startActivity(intent); // 启动调用
				this.overridePendingTransition(R.anim.sliding_in,
						R.anim.sliding_out);
				Log.e("GasStation", "百度地图客户端已经安装");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"本操作需要安装地图app,您尚未安装百度地图app或app版本过低，请安装新版本百度地图？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent viewWebIntent = new Intent(
												"android.intent.action.VIEW");
										Uri uri = Uri
												.parse("http://map.baidu.com/zt/client/index/");
										viewWebIntent.setData(uri);
										startActivity(viewWebIntent);
									}
								});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each run starts one type 1 location task and schedules itself 20 s later, so polling goes on
	 * while the activity is stopped until onDestroy removes it.
	 */
	private Runnable mPositoinRunnable = new Runnable() {
		public void run() {// 前台刷新定位信息
			LogUtil.e("222-handle", "handle");
			new MyAsyncTask(1).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			mHandler.postDelayed(this, 1000 * 20);// 每20秒刷新一次定位
		}
	};

	/** 刷新红点显示 **/
	private void refreshTVStatus() {
		if (tv_alert_count.getText().equals("0")) {
			tv_alert_count.setVisibility(View.GONE);
		} else {
			tv_alert_count.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the stored unread count for the current user, capped as "99+"; for example, 150 shows
	 * "99+". A count of 0 also empties the visible alert list, and a null userId hides the badge.
	 */
	private void initRedCircleCount() {
		if (tv_alert_count != null) {
			if (MyApplication.userId != null) {
				int index = SPUtils.getInt(this, MyApplication.userId
						+ "newMsgCount", 0);
				if (index > 99) {
					tv_alert_count.setText("99+");
				} else {
					tv_alert_count.setText("" + index);
				}
				if (tv_alert_count.getText().equals("0")) {
					if (mAlertMsgList.size() > 0) {
						mAlertMsgList.clear();
						mAlertMsgAdapter.notifyDataSetChanged();
					}
					tv_alert_count.setVisibility(View.GONE);
				} else {
					tv_alert_count.setVisibility(View.VISIBLE);
				}
			} else {
				tv_alert_count.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			exitApp();
		}
		return false;
	}

	/**
	 * Two back presses within 2000 ms send the HOME intent, which moves the app to the background
	 * without finishing this activity. A press 3 s after the last only shows the toast again and
	 * restarts the window.
	 */
	public void exitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MyToast.makeText(getResources().getString(R.string.quitapp));
			exitTime = System.currentTimeMillis();
		} else {
			// 关闭app到后台
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	private long exitTime = 0L;// 上一次退出时间

	@Override
	protected void onStop() {
		super.onStop();
		isOnStop = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("MyApplication.isDeviceListClick",
				MyApplication.isDeviceListClick);
		if (isOnStop || MyApplication.isDeviceListClick) {
			getTheDevice();
			title.setText(MyApplication.terName);
		}
		isOnStop = false;
		initRedCircleCount();// 切换回来的时候尝试红点
		// Device switch: detail is fetched while isDeviceListClick is still true, so the type 6
		// handler stays silent and then clears the flag.
		if (MyApplication.isDeviceListClick) {
			// 切换设备重新获取设备状态
			new MyAsyncTask(6).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			// Cleared at once, before the detail task finishes, so the first mode of the new
			// device is not announced as a change.
			currentMode = null;
		}
		// Every resume requests a location at once instead of waiting up to 20 s for the loop.
		new MyAsyncTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] {});
		LogUtil.e("222-resume", "resume");

	}

	@Override
	public void onDestroy() {
		// 取消网络连接
		if (mHttpUtil != null) {
			mHttpUtil.cancleHttpRequest();
		}
		MyApplication.tvList.clear();
		LogUtil.e("tagg", "onDestroy");
		mHandler.removeCallbacks(mPositoinRunnable);
		if (mPollGetBroadcastReceiver != null) {
			unregisterReceiver(mPollGetBroadcastReceiver);
		}
		if (mGeTuiMsgReceiver != null) {
			unregisterReceiver(mGeTuiMsgReceiver);
		}
		super.onDestroy();

	}

	/**
	 * 初始化该用户的报警数量 从数据库中获取
	 */
	private void initPushMsgCountForUserId() {
		try {
			mPushMsgNumForUserId = mPushMsgPollDao
					.getPushMsgNumForUserId(MyApplication.userId);
			LogUtil.e("PollGetServiceE", "userName="
					+ MyApplication.userName + ",userId= "
					+ MyApplication.userId + " , 本地数据库有 "
					+ mPushMsgNumForUserId + " 条报警");
			if (mPushMsgNumForUserId > 5000) {
				int startIndex = mPushMsgNumForUserId / 2;
				mPushMsgPollDao.deletePushMsgNumForUserId(MyApplication.userId,
						startIndex, mPushMsgNumForUserId);
				LogUtil.e("PollGetServiceE", "报警数据大于5000条，删除" + startIndex
						+ "到" + mPushMsgNumForUserId + "条，理论删除"
						+ (mPushMsgNumForUserId - startIndex) + "条");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the list from the database's unread alerts. The unread count stored under
	 * newMsgCount is then overwritten with that list size, replacing any count a broadcast stored.
	 */
	private void setAlertMsg() {
		allPushMsgByUserIdList = mPushMsgPollDao
				.getAllPushMsgByUserIdUnRead(MyApplication.userId);
		int size = allPushMsgByUserIdList.size();
		if (MyApplication.accountRole != null
				&& !MyApplication.accountRole.equalsIgnoreCase("agent")) {
			mAlertMsgList.clear();
			// When nothing is unread, the list is left empty but the adapter is still notified, so
			// stale rows disappear.
			if (size > 0) {
				// 新集合
				mAlertMsgList.addAll(allPushMsgByUserIdList);
				sortList(mAlertMsgList);
				setMsgLimit();
			}
			mAlertMsgAdapter.notifyDataSetChanged();
			lv_alerm_msg.setSelection(0);
		}
		SPUtils.putInt(MainActivityForRecord.this, MyApplication.userId
				+ "newMsgCount", size);
		initRedCircleCount();
	}

	/**
	 * Adds the pushed entity carried in "content", then re-sorts and trims to 10, so a new item
	 * can push the oldest out.
	 */
	private void setAlertMsg(Intent intent) {
		PushMsgPollEntity entity = (PushMsgPollEntity) intent
				.getSerializableExtra("content");
		mAlertMsgList.add(0, entity);
		sortList(mAlertMsgList);
		setMsgLimit();
		mAlertMsgAdapter.notifyDataSetChanged();
		lv_alerm_msg.setSelection(0);
	}

	/**
	 * Trims the list to its first 10 entries; for 13 entries, the last 3 are dropped. The sublist
	 * is copied first because subList is a view backed by mAlertMsgList, and clearing the list
	 * would invalidate it.
	 */
	private void setMsgLimit() {
		if (mAlertMsgList.size() > 10) {
			allPushMsgByUserIdListSub = new ArrayList<PushMsgPollEntity>(
					mAlertMsgList.subList(0, 10));// 前台只显示排序后的前十条
			mAlertMsgList.clear();// 清除所有
			mAlertMsgList.addAll(allPushMsgByUserIdListSub);// 添加10条
		}
	}

	/** 排列 **/
	private void sortList(ArrayList<PushMsgPollEntity> mDatas) {
		Comparator comp = new SortComparator(); // 按已读状态和时间排序
		Collections.sort(mDatas, comp);
	}

	/**
	 * Orders by isRead ascending, then by CreateTime descending. The time order compares
	 * CreateTime as strings, so it matches time order only as far as their text order does.
	 */
	class SortComparator implements Comparator<PushMsgPollEntity> {

		@Override
		public int compare(PushMsgPollEntity lhs, PushMsgPollEntity rhs) {

			if (rhs.getIsRead() < lhs.getIsRead()) {// 按状态升序
				return 1;
			} else if (rhs.getIsRead() > lhs.getIsRead()) {
				return -1;
			} else {
				return rhs.CreateTime.compareTo(lhs.CreateTime);// 状态一致时按时间降序
			}
		}
	}

	/**
	 * Handles one pushed message per broadcast: the stored unread count rises by one, the message
	 * is added to the list and the badge is redrawn.
	 */
	public class GeTuiMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = SPUtils.getInt(context, MyApplication.userId
					+ "newMsgCount", 0);
			count++;
			LogUtil.e("PollGetService", "收到广播：" + count);
			SPUtils.putInt(context, MyApplication.userId + "newMsgCount", count);
			setAlertMsg(intent);
			initRedCircleCount();// 通知红点时触发
		}
	}

	/**
	 * Handles a poll result: it stores the reported count and the poll window (end time plus 1000
	 * ms) per user, then reloads the unread list. setAlertMsg then replaces the stored count with
	 * the number of unread database rows.
	 */
	public class PollGetBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 解析出消息内容
			int newMsgCount = intent.getIntExtra("AlertCount", 0);
			String startTime = intent.getStringExtra("mStartTime");
			String endTime = intent.getStringExtra("mEndTime");
			endTime = TimeUtil.getStringFromLong(TimeUtil
					.getLongFromString(endTime) + 1000l);// 结束时间＋1s
			LogUtil.e("PollGetService", "收到广播：" + newMsgCount);
			SPUtils.putInt(context, MyApplication.userId + "newMsgCount",
					newMsgCount);
			SPUtils.putString(context, MyApplication.userId + "mStartTime",
					startTime);
			SPUtils.putString(context, MyApplication.userId + "mEndTime",
					endTime);
			LogUtil.e("initPushMsgCountForUserId", "491");
			setAlertMsg();// 列出消息中心存下的未读报警并通知红点
		}
	}

	/**
	 * Records a pushed notice in MyApplication.noticeList. The badge text set here is replaced
	 * right away by initRedCircleCount whenever userId is set. A notice containing the
	 * push_offline text stops PushService and opens DialogActivity in a new task, which a receiver
	 * context requires.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NoticeType pushmsg = intent.getParcelableExtra("PULLSERVICE");
			MyApplication.noticeList.add(pushmsg);
			int index = MyApplication.noticeList.size();
			if (index > 99) {
				tv_alert_count.setText("99+");
			} else {
				tv_alert_count.setText("" + index);
			}
			initRedCircleCount();// 通知红点时触发
			if (pushmsg.getCotent().contains(
					context.getResources().getString(R.string.push_offline))) {
				PushService.isrun = false;
				Intent dialog = new Intent(context, DialogActivity.class);
				dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialog);
			}
		}
	}

	/**
	 * 升级
	 */
	class UpdateAsyncTask extends AsyncTask<String, String, Object> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(String... params) {
			LogUtil.e("updateDetails", "null");
			try {
				long CHECK_UPDATE_TIME = SPUtils.getLong(
						MainActivityForRecord.this, "checkUpdateTime",
						(long) 0);
				// With no stored "checkUpdateTime" the default 0 makes the difference larger than
				// a day, so the check runs.
				if (System.currentTimeMillis() - CHECK_UPDATE_TIME >= oneDayMs) {// 每天检查一次
					AppUpdateEntity lastAppVersion = AppUpdateBiz
							.getLastAppVersion(MainActivityForRecord.this,
									mHttpUtil);
					LogUtil.e("updateDetails", lastAppVersion.toString());
					return lastAppVersion;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					AppUpdateEntity updateDetails = (AppUpdateEntity) result;
					AppUpdateBiz.handleResult(MainActivityForRecord.this,
							updateDetails);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows each alert as "n：content", with a tail of the text coloured red.
	 */
	class MyAlertMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlertMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlertMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(MainActivityForRecord.this)
					.inflate(R.layout.item_main_msg, parent, false);
			AutoUtils.autoSize(view);
			TextView tv = (TextView) view.findViewById(R.id.tv_alert_msg);

			PushMsgPollEntity noticeType = mAlertMsgList.get(position);
			tv.setText(noticeType.AlarmContent);
			tv.measure(0, 0);
			// The number is followed by a full-width colon "：", so the ASCII ":" searches below
			// never match this prefix.
			String alertMsg = (position + 1) + "：" + noticeType.AlarmContent;
			SpannableStringBuilder style = new SpannableStringBuilder(alertMsg);
			// Looks at the character at index (digits of n) + 5. For position 0 the prefix "1：" is
			// 2 characters long, so index 6 is the fifth character of the content.
			if (("" + alertMsg.charAt((("" + (position + 1)).length() + 5)))
					.equals("-")) {
				// The red span starts 6 characters after the first ASCII colon; if that colon is
				// at index 10, red runs from 16 to the end.
				int index = alertMsg.indexOf(":");
				style.setSpan(new ForegroundColorSpan(Color.RED), index + 6,
						alertMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				// Otherwise the red span starts 3 characters after the last ASCII colon.
				int index = alertMsg.lastIndexOf(":");
				style.setSpan(new ForegroundColorSpan(Color.RED), index + 3,
						alertMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(style);

			return view;
		}

		class ViewHolder {
		}
	}

	/**
	 * One task class for all network calls, picked by type: 1 location, 2 order list, 3 set SIM
	 * number, 4 family list, 5 callback order, 6 device detail, 7 position message for a given
	 * device. doInBackground returns a type-specific object, and onPostExecute casts it back.
	 */
	public class MyAsyncTask extends AsyncTask<String, String, Object> {
		/**
		 * Set only through the two-argument constructor; type 7 needs it as the device to resolve.
		 */
		private Device mDevice2;
		private int type;
		private LoadingDialog loadingDialog;

		public MyAsyncTask(int type) {
			this.type = type;
		}

		public MyAsyncTask(int type, Device mDevice2) {
			this.type = type;
			this.mDevice2 = mDevice2;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Always null for a fresh instance, so every task shows and later dismisses its own
			// dialog.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(MainActivityForRecord.this);
			}
			if (!loadingDialog.isShow()) {
				loadingDialog.show();
			}
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(MainActivityForRecord.this);
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				// Parses the location JSON on the worker thread and returns a Device for
				// onPostExecute.
				if (1 == type) {
					String obj = mHttpUtil
							.executeVolley(
									"get",
									"ter/GetTerLocation?id=" + MyApplication.terId + "&"
											+ "key=YOUR_API_KEY",
									null);
					return MapPositionMessageParse
							.parsePositionDeviceJson(obj,MyApplication.context);
				} else if (type == 2) {// 获取设备指令列表
					String url = "order/getlist?terid=" + MyApplication.terId
							+ "&account=" + MyApplication.userName + "&password="
							+ Md5Utils.encode(MyApplication.passWord);
					String result = new HttpUtil(MainActivityForRecord.this
							.getApplicationContext()).executeVolley("get", url,
							null);
					JSONArray jarr = new JSONArray(result);
					List<DeviceOrder> orderList = new ArrayList<DeviceOrder>();
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject obj = jarr.getJSONObject(i);
						DeviceOrder order = new DeviceOrder();
						order.DefaultValue = obj.getString("DefaultValue");
						order.HelpText = obj.getString("HelpText");
						order.Description = obj.getString("Description");
						order.OptionLabels = obj.getString("OptionLabels");
						order.OrderCode = obj.getString("OrderCode");
						order.OrderValue = obj.getString("OrderValue");
						orderList.add(order);
						if (order.OrderCode.contains("1154")) {
							// 免打扰指令
							SPUtils.putString(MainActivityForRecord.this,
									"lastNoDisturbing" + MyApplication.terId,
									order.OrderValue);
							LogUtil.e("免打扰指令", order.toString());
						}
					}
				} else if (type == 3) {// 设置设备主号
					JSONObject model = new JSONObject();
					model.put("terId", MyApplication.terId);
					model.put("Mobile", mMainNum);
					model.put("account", MyApplication.userName);
					model.put("password",
							Md5Utils.encode(MyApplication.passWord));
					String resultJson = new HttpUtil(
							MainActivityForRecord.this.getApplicationContext())
							.executeVolley("post", "ter/PutTerMobile", model);
					OrderResult entity = new Gson().fromJson(resultJson,
							OrderResult.class);
					return entity;
				} else if (type == 4) {// 获取「亲情号码」
					String url = "userattent/getFamilies?terid="
							+ MyApplication.terId + "&" + "key="
							+ "YOUR_API_KEY";
					String familyJson = new HttpUtil(MainActivityForRecord.this
							.getApplicationContext()).executeVolley("get", url,
							null);
					if (familyJson != null) {
						List<Family> familyList = parseResult(familyJson);
						return familyList;
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								MyToast.makeText(R.string.disconnectnet);
							}
						});
					}
				} else if (type == 5) {// 回拨（发送命令）
					JSONObject model = new JSONObject();
					try {
						model.put("terId", MyApplication.terId);
						model.put("orderCode", "VK1051");// 回拨指令
						model.put("orderValue", mCallInNum);
						model.put("account", MyApplication.userName);
						model.put("password",
								Md5Utils.encode(MyApplication.passWord));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String resultJson = new HttpUtil(MainActivityForRecord.this
							.getApplicationContext()).executeVolley("post",
							"sendorder/post", model);
					OrderResult entity = new Gson().fromJson(resultJson,
							OrderResult.class);
					return entity;
				} else if (type == 6) {// 获取设备详情
					String result = mHttpUtil.executeVolley(
							"get",
							"ter/GetDetail?id=" + MyApplication.terId + "&" + "key="
									+ "YOUR_API_KEY", null);
					DeviceDetails parseDeviceInfo = DeviceInfoParse
							.parseDeviceInfo(result);
					if (parseDeviceInfo != null) {
						return parseDeviceInfo;
					}
				} else if (type == 7) {
					return mBaiduMapBiz.getPositionMessage(mHttpUtil,
							MainActivityForRecord.this, mDevice2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * A null or wrong-type result makes the chosen branch throw; the catch absorbs it, and
		 * loadingDialog.dismiss still runs because it is outside the try.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				if (1 == type) {
					Device mDevice1 = (Device) result;
					LogUtil.e("222mDevice", mDevice1.toString());
					// A zero GPS coordinate means no fix: calls 1 to 4 retry at once, and the
					// fifth shows the no-signal text. The counter is not reset on that path, so
					// later zero results go straight to the text until a fix arrives.
					if (mDevice1.getLatGps() == 0 || mDevice1.getLonGps() == 0) {
						mTimesCount++;
						if (mTimesCount <= 4) {
							// execute uses the serial executor, so retries queue behind other
							// serial tasks instead of running in parallel.
							new MyAsyncTask(1).execute(new String[] {});// 重新获取定位
						} else {
							tv_location_text.setText(getResources().getString(
									R.string.null_single_text));
						}
					} else {
						mTimesCount = 0;
						// A valid fix is passed to type 7, which resolves the full position
						// message and updates the screen.
						new MyAsyncTask(7, mDevice1).execute(new String[] {});
					}
				} else if (type != 2) {
					if (type == 3) {// 设置设备主号
						OrderResult entity = (OrderResult) result;
						MyToast.makeText(entity.Msg);
						// Counted as success when IsSuccess is true or Msg contains "成功", and only
						// then is the new SIM number cached.
						if (entity.IsSuccess || entity.Msg.contains("成功")) {// 设置成功后缓存设备主号
							SPUtils.putString(MainActivityForRecord.this,
									"DEVICE_PHONE_NUM", mMainNum);
						}
					} else if (type == 4) {// 获取亲情号码
						// Re-enables the call-in button disabled while the list was fetched.
						iv_call_in.setClickable(true);
						ArrayList<Family> listFamily = (ArrayList<Family>) result;
						if (listFamily != null && listFamily.size() > 0) {
							final ArrayList<String> listFamilyString = new ArrayList<String>();
							for (int i = 0; i < listFamily.size(); i++) {
								Family family = listFamily.get(i);
								String relationAndNum = family
										.getFamily_relation()
										+ ":"
										+ family.getFamily_phoneNum();
								// The first family entry is cached as the last called number, so
								// the next call-in tap offers it directly.
								if (i == 0) {// 第一个作为上次拨打的号码进行缓存
									SPUtils.putString(
											MainActivityForRecord.this,
											"lastCallFamilyNum"
													+ MyApplication.terId,
											relationAndNum);
								}
								listFamilyString.add(relationAndNum);
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivityForRecord.this);
							ListView lv = new ListView(
									MainActivityForRecord.this);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									MainActivityForRecord.this,
									android.R.layout.simple_list_item_1,
									android.R.id.text1, listFamilyString);
							lv.setAdapter(adapter);
							builder.setTitle("点击选取号码：")
									.setView(lv)
									.setPositiveButton(
											"设置",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// 打开[亲情号码列表]
													Intent intent = new Intent(
															MainActivityForRecord.this,
															MemberManagerActivity.class);
													startActivity(intent);
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							// The dialog is kept so the item confirmation can close the list after
							// a callback is sent.
							final AlertDialog callDialog = builder.show();
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											MainActivityForRecord.this);
									final String nameAndNum = listFamilyString
											.get(position);
									builder.setMessage(
											"点击“回拨”，将通知【"
													+ MyApplication.terName
													+ "】呼叫此号码:\n"
													+ nameAndNum)
											.setPositiveButton(
													"回拨",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// 先判断设备当前模式是否允许回拨
															if (jugdeCurrentMode()) {
																callDialog
																		.dismiss();
																// Same "relation:number" split as the quick callback
																// path; the text after the first colon is sent.
																mCallInNum = nameAndNum
																		.substring(nameAndNum
																				.indexOf(":") + 1);
																new MyAsyncTask(
																		5)
																		.executeOnExecutor(
																				AsyncTask.THREAD_POOL_EXECUTOR,
																				new String[] {});
															}
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													});
									builder.show();
								}
							});
						} else {
							// 打开[亲情号码列表]
							Intent intent = new Intent(
									MainActivityForRecord.this,
									MemberManagerActivity.class);
							startActivity(intent);
						}
					} else if (type == 5) {// 回拨
						OrderResult entity = (OrderResult) result;
						// Only success messages are shown; other replies end silently.
						if (entity.Msg.contains("成功")) {
							MyToast.makeText(entity.Msg);
						}
					} else if (type == 6) {// 获取设备详情
						DeviceDetails obj = (DeviceDetails) result;
						// The SIM number is cached even when it is null.
						mMainNum = obj.getSimNo();
						LogUtil.e("mMainNum", mMainNum);
						SPUtils.putString(MainActivityForRecord.this,
								"DEVICE_PHONE_NUM", mMainNum);
						// The dialog is skipped when this fetch came from a device switch in
						// onResume, and shown when the user pressed call-out.
						if (!MyApplication.isDeviceListClick) {
							// 切换设备加载的直呼电话，不弹出对话框
							if (mMainNum != null) {
								// Any length other than 11 opens the set-number dialog instead of
								// offering to dial.
								if (mMainNum.length() != 11) {// 设备主卡号码不正确
									// 直接弹出设置主卡号码界面
									showSetMainNumDialog();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											MainActivityForRecord.this);
									builder.setMessage(
											"设备电话卡号码：\n" + mMainNum)
											.setPositiveButton(
													"拨打",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent(
																	Intent.ACTION_DIAL);
															Uri data = Uri
																	.parse("tel:"
																			+ mMainNum);
															intent.setData(data);
															startActivity(intent);
														}
													})
											.setNeutralButton(
													"重新设置",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															showSetMainNumDialog();
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													});
									builder.show();
								}
							} else {
								// 弹出提示是否重新获取主号
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainActivityForRecord.this);
								builder.setMessage(
										"未获取到设备主号信息")
										.setPositiveButton(
												"重新获取",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// 获取设备详细信息
														new MyAsyncTask(6)
																.executeOnExecutor(
																		AsyncTask.THREAD_POOL_EXECUTOR,
																		new String[] {});
													}
												}).setNegativeButton("取消",
										null);
								builder.show();
							}
						}
						// Cleared after every detail result, so only the first fetch after a
						// device switch stays silent.
						MyApplication.isDeviceListClick = false;
					} else if (type == 7) {
						// Replacing mDevice is what enables the device buttons and the navigation
						// target.
						mDevice = (Device) result;
						// The post-increment lets counts 0 to 3 pass, so an empty address triggers
						// at most 4 extra location requests until an address resets the counter.
						if (TextUtils.isEmpty(mDevice.getAddress()) && mAddressTimesCount++ < 4) {
							new MyAsyncTask(1).execute(new String[] {});
						}
						// A mode change is toasted only when a previous mode was known; the first
						// reading and the first after a reset stay silent.
						if (!TextUtils.isEmpty(mDevice.getMode())
								&& !mDevice.getMode().equals(currentMode)) {
							// 当前模式获取的字符串和上一次不符合的时候并且上次不为空
							if (!TextUtils.isEmpty(currentMode)) {
								MyToast.makeText("设备进入\"" + mDevice.getMode()
										+ "\"!");
							}
						}
						currentMode = mDevice.getMode();
						LogUtil.e("222mDevice7", mDevice.toString());
						if (mDevice != null && mDevice.getAddress() != null
								&& !mDevice.getAddress().equals("null")
								&& !TextUtils.isEmpty(mDevice.getAddress())) {
							mAddressTimesCount = 0;
							// Runs once per activity: the first position with an address sends
							// VK1050 through MyAsyncAccTask(2), but only in normal or power-saving
							// mode.
							if (isCreate) {
								isCreate = false;
								if (Tools.getString(R.string.model_normal_mode).equals(mDevice.getMode())
										|| Tools.getString(R.string.model_power_saving_mode).equals(
												mDevice.getMode())) {
									new MyAsyncAccTask(2).executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new String[] {});
								}
							}
							// Quotes are stripped, and texts with "TerId" or "OrderCode" keep the
							// previous address on screen.
							String address = mDevice.getAddress().replace("\"",
									"");
							LogUtil.e("222address", address);
							if (!address.equals("")
									&& !address.contains("TerId")
									&& !address.contains("OrderCode")) {
								tv_location_text.setText(TextViewUtil
										.autoSplitText(tv_location_text,
												address));
							}
							// Reformats "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm", dropping the year
							// and seconds. A parse failure jumps to the catch and leaves the time
							// and battery views as they were.
							String locateTimeAll = mDevice.getLocateTime();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date timeDate = sdf.parse(locateTimeAll);
							SimpleDateFormat datefMat = new SimpleDateFormat(
									"MM-dd HH:mm");
							String locateTime = datefMat.format(timeDate);
							LogUtil.e("tag", "locateTime=" + locateTime);
							int powerRate = mDevice.getPowerRate();
							tv_time_text.setText(locateTime);
							LogUtil.e("ExtraInfo-1", "CS= "
									+ mDevice.getCharging());
							// Charging "0" shows the charging icon and text with the 20% image;
							// "1" shows completed with the full image. Any other value shows the
							// percentage.
							if ("0".equals(mDevice.getCharging())) {
								iv_dian_liang_image
										.setImageResource(R.drawable.battery_20);
								tv_dian_liang_bai_fen_bi
										.setText(Tools.getString(R.string.in_the_charging));
								iv_in_the_charging.setVisibility(View.VISIBLE);
							} else if ("1".equals(mDevice.getCharging())) {
								tv_dian_liang_bai_fen_bi
										.setText(Tools.getString(R.string.charging_completed));
								iv_dian_liang_image
										.setImageResource(R.drawable.battery_100);
								iv_in_the_charging.setVisibility(View.GONE);
							} else {
								iv_in_the_charging.setVisibility(View.GONE);
								if (mDevice.getMode().equals(
										Tools.getString(R.string.model_batterylow_text))) {
									// In low-battery mode the text reads 0%, while the image below
									// still follows powerRate.
									tv_dian_liang_bai_fen_bi.setText("0%");// 低电模式显示0%
								} else {
									tv_dian_liang_bai_fen_bi.setText(powerRate
											+ "%");
								}
								// Thresholds are strict: 81 to 100 gives battery_100, 70 gives
								// battery_60, and 15 or below gives battery_0.
								if (powerRate > 80) {
									iv_dian_liang_image
											.setImageResource(R.drawable.battery_100);
								} else if (powerRate > 60) {
									iv_dian_liang_image
											.setImageResource(R.drawable.battery_60);
								} else if (powerRate > 40) {
									iv_dian_liang_image
											.setImageResource(R.drawable.battery_40);
								} else if (powerRate > 15) {
									iv_dian_liang_image
											.setImageResource(R.drawable.battery_20);
								} else {
									iv_dian_liang_image
											.setImageResource(R.drawable.battery_0);
								}
							}
							LogUtil.e("ExtraInfo-1-2", "powerRate= "
									+ powerRate);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog.dismiss();
		}
	}

	/**
	 * Dispatches a tapped home icon by the identifier of the HomeIcon it carries; the view must be
	 * an ImageMoreCircle or the cast throws.
	 */
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ImageMoreCircle imc = (ImageMoreCircle) v;
			doClick(imc);
		}

		private void doClick(ImageMoreCircle imc) {
			HomeIcon homeIcon = (HomeIcon) imc.getData();
			String identifier = homeIcon.getIdentifier();

			if ("babyInformation".equals(identifier)) {
				// 跳转到详情页面
				Intent intent = new Intent(MainActivityForRecord.this,
						BabyInformationActivity.class);
				startActivity(intent);
			} else if ("regionalRemind".equals(identifier)) {
				// 跳转到详情页面
				Intent intent = new Intent(MainActivityForRecord.this,
						RegionalRemindActivity.class);
				startActivity(intent);
			}

			else if ("monitor".equals(identifier)) {
				// 跳转到详情页面
				Intent intent = new Intent(MainActivityForRecord.this,
						MemberManagerActivity.class);
				startActivity(intent);
			} else if ("alertRecord".equals(identifier)) {
				// 跳转到详情页面
				Intent intent = new Intent(MainActivityForRecord.this,
						DetailsMsgActivity.class);
				MsgWarn mWarn = new MsgWarn();
				mWarn.setCount("666");
				mWarn.setText(getResources().getString(
						R.string.device_alerm_list_text));
				intent.putExtra("name", mWarn);
				startActivity(intent);
			} else if ("exit_account".equals(identifier)) {
				// The header's shared dialog is dismissed before leaving, so it is not left open
				// over the next screen.
				if (HeadRelativeLayout.dialog != null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				// Cleared on logout so the next account's first mode reading is neither wrong nor
				// announced as a change.
				currentMode = null;
				MainMainFragment.exitAccount(MainActivityForRecord.this);
			} else if ("setDevice".equals(identifier)) {
				if (HeadRelativeLayout.dialog != null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				if (mDevice == null) {
					MyToast.makeText(R.string.not_get_device_tip);
				} else {
					Intent intent = new Intent(MainActivityForRecord.this,
							MineCenterActivity.class);
					startActivity(intent);
					MainActivityForRecord.this.overridePendingTransition(
							R.anim.sliding_in, R.anim.sliding_out);
				}
			} else if ("bindDevice".equals(identifier)) {
				if (HeadRelativeLayout.dialog != null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				Intent intent = new Intent(MainActivityForRecord.this,
						AboutActivity.class);
				startActivity(intent);
			} else if ("editPassword".equals(identifier)) {
				if (HeadRelativeLayout.dialog != null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				Intent intent = new Intent(MainActivityForRecord.this,
						MeChangePassword.class);
				startActivity(intent);
				MainActivityForRecord.this.overridePendingTransition(
						R.anim.sliding_in, R.anim.sliding_out);
			} else if ("mineCenter".equals(identifier)) {
			}
		}
	}

	/**
	 * Type 1 reads the device mode and, in normal or power-saving mode, chains to type 2. Type 2
	 * posts order VK1050 with an empty value and returns the raw reply, which onPostExecute does
	 * not use.
	 */
	class MyAsyncAccTask extends AsyncTask<String, String, String> {
		public int mType;

		public MyAsyncAccTask(int type) {
			mType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String mode = "";
			if (mType == 1) {
				mode = getModeUtil.getMode(mHttpUtil, MainActivityForRecord.this);
			} else if (mType == 2) {
				JSONObject model = new JSONObject();
				try {
					model.put("terId", MyApplication.terId);
					model.put("orderCode", "VK1050");
					model.put("orderValue", "");
					model.put("account", MyApplication.userName);
					model.put("password",
							Md5Utils.encode(MyApplication.passWord));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mode = mHttpUtil.executeVolley("post", "sendorder/post", model);
			}
			return mode;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				if (mType == 1) {
					if (Tools.getString(R.string.model_normal_mode).equals(result)
							|| Tools.getString(R.string.model_power_saving_mode).equals(result)) {
						// Started with the serial executor, unlike the thread-pool starts used
						// elsewhere in this activity.
						new MyAsyncAccTask(2).execute(new String[] {});
					}
				}
			}
		}
	}

}
