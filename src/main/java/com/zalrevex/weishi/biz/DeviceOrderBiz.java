/*
 * Turns a device command chosen on the device-operation screen into a dialog and then a request to
 * the server. addRequestListener only acts when the given description matches the order. Type 100
 * sends the order at once, 101 asks for confirmation first, and 102 opens an input or choice
 * dialog whose result becomes the value to send. Three AsyncTask inner classes do the network
 * work: MyAsTask sends an order and syncs the view that triggered it, IntervalAsyncTask sends
 * minutes converted to seconds, and MyTask reloads parameters into a dialog already on screen.
 * Fields such as index, orderSet, modeText, mDeviceOrder, mDialog, field and mPopWindow carry
 * state between a dialog and its listeners, so one instance serves one dialog flow at a time.
 */
package com.zalrevex.weishi.biz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.deviceoperation.DeviceOpretionFragment;
import com.zalrevex.weishi.activity.deviceoperation.SetSleepTimeActivity;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.adapter.SetModeViewWheelAdapter;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.ScreenUtil;
import com.zalrevex.weishi.util.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and runs the dialogs for one device order and sends the chosen value. Every dialog, toast
 * and loading indicator is shown on mContext, so calls must come from the UI thread.
 */
public class DeviceOrderBiz {

	private Context mContext;
	/**
	 * Supplies mCustomDatas, the list of custom-mode orders used by the XN0001 dialog.
	 */
	private DeviceOpretionFragment mDeviceOpretionFragment;

	/**
	 * Requires the context to be a FragmentContentActivity whose mFragment is a
	 * DeviceOpretionFragment; otherwise the casts throw ClassCastException.
	 */
	public DeviceOrderBiz(Context context) {
		mContext = context;
		mDeviceOpretionFragment = (DeviceOpretionFragment) ((FragmentContentActivity) mContext).mFragment;
	}

	/**
	 * Takes the context from the fragment's activity, so the fragment must be attached when this
	 * is built.
	 */
	public DeviceOrderBiz(DeviceOpretionFragment mFragment) {
		mContext = mFragment.getActivity();
		mDeviceOpretionFragment = mFragment;
	}

	/**
	 * Does nothing unless description equals order.Description, which must not be null. Only types
	 * 100, 101 and 102 are handled; any other type is ignored. In every branch the server request
	 * is made later by an AsyncTask, not by this method.
	 */
	public void addRequestListener(final View view, final DeviceOrder order, String description, final int type) {

		if (order.Description.equals(description)) {
			if (type == 100) {
				if (order.Description.equals(description)) {
					// Type 100 sends with isShow false, so no loading dialog appears; the view is
					// passed so MyAsTask can update OrderValue or undo a CheckBox toggle when the
					// result arrives.
					new MyAsTask(order, type, view, false).execute("");
				}
			} else if (type == 101) {
				// Type 101 always asks for confirmation before MyAsTask sends the order with a
				// loading dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// For codes ending in 1032 the parameter list is fetched while the dialog is
				// shown. MyTask's onPostExecute runs later on this same UI thread, so mShownDialog
				// is assigned below before MyTask needs it to replace the message.
				if (order.OrderCode.endsWith("1032")) {
					MyTask task = new MyTask(order, builder);
					task.execute("");
					// A value longer than five characters is shown as formatted parameters, and
					// the positive button sends the order again. A shorter value gets the plain
					// confirm-plus-description prompt.
					if (order.OrderValue.length() > 5) {
						builder.setMessage(tagValueRegu(order.OrderValue));
						task.mShownDialog = builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
								.setPositiveButton(mContext.getResources().getString(R.string.research), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										new MyAsTask(order, type, null, true).execute("");
									}
								}).show();
					} else {
						builder.setMessage(mContext.getResources().getString(R.string.confirm) + order.Description
								+ mContext.getResources().getString(R.string.ma));

						task.mShownDialog = builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
								.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										new MyAsTask(order, type, null, true).execute("");
									}
								}).show();
					}
				} else {
					// Picks the prompt by exact order code; any code not listed gets the generic
					// confirm-plus-description message.
					LogUtil.e("ordercode", order.OrderCode);
					// 在设备控制弹出即将运行：VK1140 提示：“确定关机吗？关机后，按SOS按键3秒设备即可开机”
					// VK1043 提示：“设备恢复出厂设置会有短期的离线情况发生，确定恢复出厂设置吗?”
					// VK1072 提示：“此模式下设备比较耗电，开启后30分钟回到工作模式。确定开启追踪模式吗?”
					builder.setMessage(order.OrderCode.equals("VK1140") ? "确定关机吗？关机后，按SOS按键3秒设备即可开机" : order.OrderCode.equals("VK1043") ? "设备恢复出厂设置会有短期的离线情况发生，确定恢复出厂设置吗?"
							: order.OrderCode.equals("VK1072") ? "此模式下设备比较耗电，开启后30分钟回到工作模式。确定开启追踪模式吗?" : mContext.getResources().getString(R.string.confirm) + order.Description
							+ mContext.getResources().getString(R.string.ma));

					builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), null).setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new MyAsTask(order, type, null, true).execute("");
						}
					}).show();
				}
			} else if (type == 102) {

				// The stored value has the form mode,endType,number: mode 0 means saving and
				// anything else means tracking, and endType 0 selects the continue box. For
				// example, "1,1,30" checks tracking, shows ll_tracking, selects deadline and puts
				// 30 in et_deadline. The literal "null" means no value is stored and leaves the
				// defaults.
				if (order.OrderCode.equals("1072")) {// 开启追踪模式
					View dialogView = View.inflate(mContext, R.layout.dialog_tracking, null);
					TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
					title.setText(order.Description);
					final RadioButton rb_saving = (RadioButton) dialogView.findViewById(R.id.rb_saving);
					final RadioButton rb_tracking = (RadioButton) dialogView.findViewById(R.id.rb_tracking);
					final RadioButton rb_continue = (RadioButton) dialogView.findViewById(R.id.rb_continue);
					final RadioButton rb_deadline = (RadioButton) dialogView.findViewById(R.id.rb_deadline);
					final EditText et_continue = (EditText) dialogView.findViewById(R.id.et_continue);
					final EditText et_deadline = (EditText) dialogView.findViewById(R.id.et_deadline);
					final LinearLayout ll_tracking = (LinearLayout) dialogView.findViewById(R.id.ll_tracking);

					if (!order.OrderValue.equals("null")) {
						String strings[] = order.OrderValue.split(",");

						if (strings[0].equals("0")) {
							rb_saving.setChecked(true);
							ll_tracking.setVisibility(View.GONE);
						} else {
							rb_tracking.setChecked(true);
							ll_tracking.setVisibility(View.VISIBLE);
						}
						if (strings.length > 1) {
							if (strings[1].equals("0")) {
								rb_continue.setChecked(true);
								rb_deadline.setChecked(false);

								if (strings.length > 2) {
									et_continue.setText(strings[2]);
									// Moves the cursor to the end of the prefilled text so typing
									// appends to it.
									et_continue.setSelection(et_continue.getText().toString().length());
								}
							} else {
								rb_deadline.setChecked(true);
								rb_continue.setChecked(false);
								if (strings.length > 2) {
									et_deadline.setText(strings[2]);
									et_deadline.setSelection(et_deadline.getText().toString().length());
								}
							}
						}
					}

					// Shows the tracking options only while saving is not checked.
					rb_saving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								ll_tracking.setVisibility(View.GONE);
							} else {
								ll_tracking.setVisibility(View.VISIBLE);
							}
						}
					});
					// Continue and deadline are kept exclusive here by clearing the other one in
					// code.
					rb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								rb_deadline.setChecked(false);
							}
						}
					});
					rb_deadline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								rb_continue.setChecked(false);
							}
						}
					});

					// Focusing an edit box selects its matching end type, so the value that is
					// sent always comes from the box the user typed in.
					et_continue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								rb_continue.setChecked(true);
								rb_deadline.setChecked(false);
							}
						}
					});
					et_deadline.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								rb_continue.setChecked(false);
								rb_deadline.setChecked(true);
							}
						}
					});

					AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
					builder2.setView(dialogView);
					builder2.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Builds the same mode,endType,number format that is parsed above. For
							// example, tracking with continue and 15 typed gives "1,0,15". The
							// number is taken only from the edit box of the chosen end type.
							String rbvalue = "";

							if (rb_saving.isChecked()) {
								if (rb_continue.isChecked()) {
									// 省电模式,持续模式
									rbvalue = "0,0," + et_continue.getText().toString();
								} else {
									// 省电模式，定时结束模式
									rbvalue = "0,1," + et_deadline.getText().toString();
								}
							} else {
								if (rb_continue.isChecked()) {
									// 追踪模式,持续模式
									rbvalue = "1,0," + et_continue.getText().toString();
								} else {
									// 追踪模式,定时结束模式
									rbvalue = "1,1," + et_deadline.getText().toString();
								}
							}
							order.NewValue = rbvalue;
							// Passing rb_saving makes MyAsTask copy NewValue into OrderValue on
							// success, through its RadioButton branch. Code 1072 is sent to the
							// postspec endpoint.
							new MyAsTask(order, type, rb_saving, true).execute("");

						}
					}).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
				}

				else if (order.OrderCode.equals("VK1137")) {
					// OptionLabels must hold at least three comma-separated minute counts, or the
					// index lookups throw. Each choice is shown with a minute suffix.
					String[] result = order.OptionLabels.split(",");
					final String str_rb1 = result[0];
					final String str_rb2 = result[1];
					final String str_rb3 = result[2];
					final String[] strings = new String[] { str_rb1 + "分钟", str_rb2 + "分钟", str_rb3 + "分钟" };
					if (!order.OrderValue.equals("null") && !order.OrderValue.equals("")) {
						// OrderValue is kept in seconds and converted to minutes with integer
						// division. For example, "600" becomes 10, and with labels "5,10,30" index
						// becomes 1. If no label matches, index keeps the value the field already
						// held.
						orderSet = String.valueOf((Integer.valueOf(order.OrderValue) / 60));
						int intvalue = Integer.valueOf(order.OrderValue) / 60;

						if (intvalue == Integer.valueOf(str_rb1)) {
							index = 0;
						}

						if (intvalue == Integer.valueOf(str_rb2)) {
							index = 1;
						}

						if (intvalue == Integer.valueOf(str_rb3)) {
							index = 2;
						}

					} else {
						// Without a stored value, DefaultValue is used as is, because it is
						// already in minutes.
						int intvalue = Integer.valueOf(order.DefaultValue);
						orderSet = String.valueOf(intvalue);

						if (intvalue == Integer.valueOf(str_rb1)) {
							index = 0;
						}

						if (intvalue == Integer.valueOf(str_rb2)) {
							index = 1;
						}

						if (intvalue == Integer.valueOf(str_rb3)) {
							index = 2;
						}
					}

					AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
					// orderSet starts from the current minutes and is replaced by the label the
					// user taps. Indexes above 2 leave it unchanged.
					builder3.setSingleChoiceItems(strings, index, new DialogInterface.OnClickListener() { // which 下标从0开始

						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
							case 0:
								orderSet = str_rb1;
								break;
							case 1:
								orderSet = str_rb2;
								break;
							case 2:
								orderSet = str_rb3;
								break;

							default:
								break;
							}
						}
					});

					builder3.setNegativeButton(mContext.getResources().getString(R.string.cancel), null).setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Sends only when the choice differs from what is stored. For example,
							// OrderValue "600" with orderSet "10" sends nothing. An empty
							// OrderValue always sends, and "null" compares against DefaultValue.
							if (!order.OrderValue.equals("null")) {
								if (order.OrderValue.equals("")) {
									new IntervalAsyncTask(order, orderSet).execute("");

								} else {
									String seconds = String.valueOf((Integer.valueOf(order.OrderValue) / 60));
									if (!orderSet.equals(seconds)) {
										new IntervalAsyncTask(order, orderSet).execute("");
									}
								}
							} else {

								if (!orderSet.equals(order.DefaultValue)) {
									new IntervalAsyncTask(order, orderSet).execute("");
								}

							}
						}
					}).show();

				} else if (order.OrderCode.equalsIgnoreCase("XN0001")) {// 自定义模式
					// Custom-mode picker: a drop-down list of custom modes, plus a radio group for
					// the two sub-modes that share one list entry.
					View dialogView = View.inflate(mContext, R.layout.custome_mode_layout, null);
					RelativeLayout rl_mode = (RelativeLayout) dialogView.findViewById(R.id.rl_mode);
					final TextView tv_mode = (TextView) dialogView.findViewById(R.id.tv_mode);
					final RadioGroup rg_mode = (RadioGroup) dialogView.findViewById(R.id.radio_qianfu);
					final RadioButton rb_guding = (RadioButton) dialogView.findViewById(R.id.rb_guding);
					final RadioButton rb_renyi = (RadioButton) dialogView.findViewById(R.id.rb_renyi);
					// A new list is built each time the dialog opens. The popup that hosts it is
					// created lazily in showPopwindow.
					mPopLv = new ListView(mContext);
					mPopLv.setDividerHeight(0);
					mPopLv.setEnabled(true);

					// Orders 1085 and 1146, with or without the VK prefix, are folded into one
					// qianfu entry appended once at the end. All other custom orders are listed by
					// their description.
					boolean isqianfu = false;
					final ArrayList<String> list = new ArrayList<String>();
					final ArrayList<DeviceOrder> listOrderCustom = mDeviceOpretionFragment.mCustomDatas;
					if (listOrderCustom.size() > 0) {
						for (DeviceOrder customOrder : listOrderCustom) {
							if (!isModeBoolean(customOrder)) {
								list.add(customOrder.Description);
							} else {
								if (!list.contains(mContext.getResources().getString(R.string.text_qianfu_mode))) {
									isqianfu = true;
								} else {
									continue;
								}
							}
						}
						if (isqianfu)
							list.add(list.size(), mContext.getResources().getString(R.string.text_qianfu_mode));
					}
					mPopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// modeText records the pick for the confirm handler. A qianfu pick
							// reveals the radio buttons and labels them from the matching orders.
							// Any other pick selects the order whose description matches, ignoring
							// case.
							modeText = list.get(position);
							tv_mode.setText(list.get(position));

							if (modeText.equals(mContext.getResources().getString(R.string.text_qianfu_mode))) {
								// 模式选择浅复模式处理方式，全部选择
								rg_mode.setVisibility(View.VISIBLE);

								for (DeviceOrder order : listOrderCustom) {

									if (DeviceOrderBiz.paserOrderCodeToInt(order.OrderCode).equals("1146")) {
										rb_renyi.setText(order.Description);
										rb_renyi.setVisibility(View.VISIBLE);
									}

									if (DeviceOrderBiz.paserOrderCodeToInt(order.OrderCode).equals("1085")) {
										rb_guding.setText(order.Description);
										rb_guding.setVisibility(View.VISIBLE);
									}

								}

							} else {
								// 其他模式：取描述对应的指令
								rg_mode.setVisibility(View.INVISIBLE);
								for (DeviceOrder order : listOrderCustom) {

									if (order.Description.equalsIgnoreCase(list.get(position))) {
										mDeviceOrder = order;
									}

								}
							}
							// Clears the popup reference so showPopwindow builds a fresh one next
							// time.
							mPopWindow.dismiss();
							mPopWindow = null;
						}
					});

					rl_mode.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showPopwindow(mContext, v, mPopLv, list);
						}
					});
					mPopLv.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_device_pop, list));

					AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
					builder2.setView(dialogView);
					builder2.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Saved so the radio-button listeners below can close this dialog
							// later.
							mDialog = dialog;

							try {
								// Dialog declares mShowing. Setting it false keeps the dialog on
								// screen after the button's automatic dismiss, which is how each
								// early return below leaves the dialog open for another try.
								// Setting it back to true before dismiss() lets the dialog close.
								field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");// 反射
								field.setAccessible(true);

								// The current device mode is read from preferences under "MODE".
								// In sleep mode only VK1181 continues, to the sleep-time screen;
								// every other order shows a tip.
								if (Tools.getString(R.string.model_sleep_text).equals(SPUtils.getString(mContext, "MODE", ""))) {
									field.set(dialog, false);
									if (mDeviceOrder != null && "VK1181".equals(mDeviceOrder.OrderCode)) {
										Intent intent = new Intent(mContext, SetSleepTimeActivity.class);
										intent.putExtra("DeviceOrder", (Parcelable) mDeviceOrder);
										mContext.startActivity(intent);
									} else {
										Toast.makeText(mContext, Tools.getString(R.string.toast_sleep_mode_tip), Toast.LENGTH_SHORT).show();
									}
									return;
								}
								if (Tools.getString(R.string.model_offline_mode).equals(SPUtils.getString(mContext, "MODE", ""))) {
									field.set(dialog, false);
									Toast.makeText(mContext, Tools.getString(R.string.toast_offline_mode_tip), Toast.LENGTH_SHORT).show();
									return;
								}

								// modeText is still the placeholder, meaning nothing was picked,
								// so the dialog stays open with a hint.
								if (modeText.equals(mContext.getResources().getString(R.string.text_choice_mode))) {
									field.set(dialog, false);
									MyToast.makeText(mContext.getResources().getString(R.string.text_choice_mode_which));
									return;
								}

								// Qianfu itself cannot be sent; one of its radio buttons must be
								// picked, and those buttons run their own flow below.
								if (modeText.equals(mContext.getResources().getString(R.string.text_qianfu_mode))) {
									field.set(dialog, false);
									MyToast.makeText(mContext.getResources().getString(R.string.text_least_one_choice));
									return;
								}

								// Refuses to switch into the mode the device is already in, for
								// both normal and power-saving modes.
								if (Tools.getString(R.string.model_normal_mode).equals(SPUtils.getString(mContext, "MODE", "")) && "VK1179".equals(mDeviceOrder.OrderCode)) {
									field.set(dialog, false);
									Toast.makeText(mContext, Tools.getString(R.string.now_is_xx_mode) + Tools.getString(R.string.model_normal_mode), Toast.LENGTH_SHORT).show();
									return;
								}
								if (Tools.getString(R.string.model_power_saving_mode).equals(SPUtils.getString(mContext, "MODE", "")) && "VK1180".equals(mDeviceOrder.OrderCode)) {
									field.set(dialog, false);
									Toast.makeText(mContext, Tools.getString(R.string.now_is_xx_mode) + Tools.getString(R.string.model_power_saving_mode), Toast.LENGTH_SHORT).show();
									return;
								}
								
								
								// Mode-switch orders close this dialog and show a tip dialog whose
								// confirm sends the order. VK1181 opens the sleep-time screen
								// instead. Any other order gets a plain confirm dialog before
								// MyAsTask sends it.
								if ("VK1179".equals(mDeviceOrder.OrderCode)) {
									field.set(dialog, true);
									dialog.dismiss();
									initNormalOrPowerSaveing(mDeviceOrder, type, mDeviceOrder.Description, Tools.getString(R.string.tip_normal_mode));
								} else if ("VK1180".equals(mDeviceOrder.OrderCode)) {
									field.set(dialog, true);
									dialog.dismiss();
									initNormalOrPowerSaveing(mDeviceOrder, type, mDeviceOrder.Description, Tools.getString(R.string.tip_power_saving_mode));
								}else if ("VK1182".equals(mDeviceOrder.OrderCode)) {
									field.set(dialog, true);
									dialog.dismiss();
									initNormalOrPowerSaveing(mDeviceOrder, type, mDeviceOrder.Description, Tools.getString(R.string.change_to_off_line_mode));
								}
								else if ("VK1181".equals(mDeviceOrder.OrderCode)) {
									field.set(dialog, true);
									dialog.dismiss();
									Intent intent = new Intent(mContext, SetSleepTimeActivity.class);
									intent.putExtra("DeviceOrder", (Parcelable) mDeviceOrder);
									mContext.startActivity(intent);
								} else {
									field.set(dialog, true);
									dialog.dismiss();
									AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
									builder3.setMessage(mContext.getResources().getString(R.string.confirm) + mDeviceOrder.Description + mContext.getResources().getString(R.string.ma));
									builder3.setNegativeButton(mContext.getResources().getString(R.string.cancel), null).setPositiveButton(mContext.getResources().getString(R.string.confirm),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													new MyAsTask(mDeviceOrder, type, null, true).execute("");
												}
											}).show();
								}
							} catch (Exception e) {
							}
						}
					}).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {
								// Restores mShowing so cancel always closes the dialog, even after
								// a confirm press has set it false.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");// 反射
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					});

					// Keeps the shown dialog so a radio pick can close it.
					final AlertDialog dia = builder2.show();

					// field and mDialog are set only after the confirm button has been pressed
					// once. Before that, the caught exception is printed and only dia.dismiss
					// takes effect. The pick then selects the order whose description matches the
					// button text and opens the value-entry dialog for it.
					rb_guding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								try {
									dia.dismiss();
									field.setAccessible(true);
									field.set(mDialog, true);
									mDialog.dismiss();
								} catch (Exception e) {

									e.printStackTrace();

								}
								for (DeviceOrder order : listOrderCustom) {

									if (buttonView.getText().toString().equalsIgnoreCase(order.Description)) {
										mDeviceOrder = order;
									}
								}
								setCoustomView();
							}

						}
					});

					rb_renyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								try {
									dia.dismiss();
									field.setAccessible(true);
									field.set(mDialog, true);
									mDialog.dismiss();
								} catch (Exception e) {

									e.printStackTrace();

								}
								for (DeviceOrder order : listOrderCustom) {

									if (buttonView.getText().toString().equalsIgnoreCase(order.Description)) {
										mDeviceOrder = order;
									}
								}
								setCoustomView();
							}

						}
					});

				} else {
					// Default 102 branch: a free-text value with help text. Confirming stores the
					// text as NewValue and sends it, passing et_msg so a successful result copies
					// the text into OrderValue.
					View dialogView = View.inflate(mContext, R.layout.alert_dialog, null);
					TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
					TextView tv_help = (TextView) dialogView.findViewById(R.id.tv_help);
					final EditText et_msg = (EditText) dialogView.findViewById(R.id.et_msg);

					title.setText(order.Description);
					tv_help.setText(order.HelpText);

					// The server stores a missing value as the string "null", so it is shown as an
					// empty box.
					if (order.OrderValue.equals("null")) {
						et_msg.setText("");
					} else {
						et_msg.setText(order.OrderValue);
					}
					et_msg.setSelection(et_msg.getText().toString().length());

					AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
					builder2.setView(dialogView);
					builder2.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String edittext = et_msg.getText().toString();
							order.NewValue = edittext;
							new MyAsTask(order, type, et_msg, true).execute("");
						}
					}).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
				}
			}
		}
	}

	/**
	 * Shows a rounded tip dialog with the order description and a tip text. Its width is set to
	 * 301dp through the window attributes once the dialog is shown.
	 */
	public void initNormalOrPowerSaveing(final DeviceOrder order, final int type, String description, String tip) {
		final Dialog dialog = new Dialog(this.mContext, R.style.dialog_tip);
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		View v = inflater.inflate(R.layout.dialog_tip3, null);
		dialog.setContentView(v);
		dialog.getWindow()
				.setBackgroundDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.bg_yuanjiao_dialog));

		TextView tv_order_desc = ((TextView) v.findViewById(R.id.tv_order_desc));
		TextView tv_order_tip = ((TextView) v.findViewById(R.id.tv_order_tip));
		TextView tv_order_cancel = ((TextView) v.findViewById(R.id.tv_order_cancel));
		TextView tv_order_confirm = ((TextView) v.findViewById(R.id.tv_order_confirm));
		tv_order_desc.setText(description);
		tv_order_tip.setText(tip);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = ScreenUtil.dip2px(this.mContext, 301);
		w.setAttributes(lp);

		tv_order_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_order_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The check reads the field mDeviceOrder, not the order parameter. In the
				// custom-mode flow both are the same order, and the qianfu sub-modes are never
				// sent from here.
				if (!isModeBoolean(mDeviceOrder)) {
					new MyAsTask(order, type, null, true).execute("");
				}

			}
		});

	}

	/**
	 * Shared by the VK1137 dialog and its listeners: index is the preselected choice, and orderSet
	 * is the chosen value in minutes, as a string.
	 */
	int index = 0;
	String orderSet = "";

	/**
	 * Sends an interval chosen in minutes, then tells the operation screen to refresh through the
	 * static MainInterface call.
	 */
	class IntervalAsyncTask extends AsyncTask<String, String, String> {

		private LoadingDialog mDialog;
		private DeviceOrder mOrder;

		private String orderSet;

		public IntervalAsyncTask(DeviceOrder orders, String orderSet) {
			mOrder = orders;
			this.orderSet = orderSet;
		}

		@Override
		protected void onPreExecute() {

			new NetworkUtil().checkNetworkState(mContext);
			if (mDialog == null) {
				mDialog = new LoadingDialog(mContext);
			}
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = "";

			JSONObject object = new JSONObject();
			try {
				object.put("terId", MyApplication.terId);
				object.put("orderCode", mOrder.OrderCode);

				// Converts minutes back to the seconds the server stores. For example, orderSet
				// "10" is sent as "600".
				object.put("orderValue", String.valueOf((Integer.valueOf(orderSet) * 60)));
				object.put("account", MyApplication.userName);
				object.put("password", Md5Utils.encode(MyApplication.passWord));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String json = "";
			try {
				url = "sendorder/post";
				json = new HttpUtil(MyApplication.context).executeVolley("post", url, object);
				return json;
			} catch (Exception e) {
			}
			// A null result means the request failed; onPostExecute reports it as a lost
			// connection.
			return null;
		}

		@Override
		protected void onPostExecute(String json) {

			super.onPostExecute(json);
			mDialog.dismiss();
			try {
				if (json == null) {
					MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
					return;
				}
				Gson gson = new Gson();
				// Only a JSON object body is parsed. Any other body is dropped silently, with no
				// message and no refresh.
				if (!json.startsWith("{"))
					return;
				OrderResult orderResult = gson.fromJson(json, OrderResult.class);
				// On success the server message is toasted; otherwise it goes to
				// Tools.setReturnMsg.
				if (orderResult.IsSuccess) {
					MyToast.makeText(orderResult.Msg);
				} else {
					Tools.setReturnMsg(orderResult.Msg);
				}

				DeviceOpretionFragment.MainInterface();

			} catch (Resources.NotFoundException e) {

				e.printStackTrace();
			} catch (JsonSyntaxException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the order list and copies the value of the search-parameters entry into mOrder, then
	 * rewrites the open confirmation dialog's message with it. The loading dialog is shown in the
	 * constructor, so the task must be created on the UI thread.
	 */
	private class MyTask extends AsyncTask<String, String, String> {

		private LoadingDialog mDialog;
		private DeviceOrder mOrder;
		private AlertDialog.Builder builder;
		/**
		 * Set by addRequestListener right after execute(), and read only in onPostExecute.
		 */
		private AlertDialog mShownDialog;// 已弹出的对话框，读到参数后更新它的内容

		public MyTask(DeviceOrder order, AlertDialog.Builder builder) {
			mOrder = order;
			this.builder = builder;
			new NetworkUtil().checkNetworkState(mContext);
			if (mDialog == null) {
				mDialog = new LoadingDialog(mContext);
			}
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// The account and the MD5 of the stored password are sent as query parameters of a
				// GET request.
				String url = "order/getlist?terid=" + MyApplication.terId + "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord);
				String json = new HttpUtil(MyApplication.context).executeVolley("get", url, null);
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					DeviceOrder device = new DeviceOrder();
					device.Description = obj.getString("Description");
					device.OrderValue = obj.getString("OrderValue");
					// Entries are matched by their Description against the localized
					// search-parameters string. If several match, the last one wins.
					if (device.Description.equals(mContext.getResources().getString(R.string.searchparms))) {
						mOrder.OrderValue = device.OrderValue;
					}
				}

				// "ok" means the list was read. Any exception, including a body that is not a JSON
				// array, yields null, which is shown as a lost connection.
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String json) {

			mDialog.dismiss();

			if (json == null) {
				MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
				return;
			}
			if (json.equals("ok"))
				mShownDialog.setMessage(tagValueRegu(mOrder.OrderValue));
		}
	}

	/**
	 * Sends one order value to the server and then syncs the view that triggered the request with
	 * the result.
	 */
	private class MyAsTask extends AsyncTask<String, String, String> {

		private LoadingDialog mDialog;
		private DeviceOrder mOrder;
		private int mType;
		private View mV;

		private String mUrl;
		private boolean isShow;

		/**
		 * This constructor always shows a loading dialog; the four-argument one shows it only when
		 * isShow is true.
		 */
		public MyAsTask(DeviceOrder order, int type, View v) {
			mOrder = order;
			mType = type;
			mV = v;
			new NetworkUtil().checkNetworkState(mContext);
			if (mDialog == null) {
				mDialog = new LoadingDialog(mContext);
			}
			mDialog.show();
		}

		public MyAsTask(DeviceOrder order, int type, View v, boolean isShow) {
			mOrder = order;
			mType = type;
			mV = v;
			this.isShow = isShow;
			new NetworkUtil().checkNetworkState(mContext);
			if (isShow) {
				if (mDialog == null) {
					mDialog = new LoadingDialog(mContext);
				}
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject object = new JSONObject();
			try {
				object.put("terId", MyApplication.terId);
				object.put("orderCode", mOrder.OrderCode);
				// VK1072 always sends 1, whatever NewValue holds. Every other code sends NewValue,
				// which may be null for orders sent without a dialog.
				if (mOrder.OrderCode.equals("VK1072")) {
					object.put("orderValue", 1);
				} else {
					object.put("orderValue", mOrder.NewValue);
				}
				object.put("account", MyApplication.userName);
				object.put("password", Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String json = "";
			try {
				// Only the bare codes 1072, 1081 and 1087 use the postspec endpoint; every other
				// code, including the VK-prefixed forms, uses post.
				if (mOrder.OrderCode.equals("1072") || mOrder.OrderCode.equals("1081") || mOrder.OrderCode.equals("1087")) {
					mUrl = "sendorder/postspec";
				} else {
					mUrl = "sendorder/post";
				}
				json = new HttpUtil(MyApplication.context).executeVolley("post", mUrl, object);
				return json;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String json) {

			// The loading dialog exists only if a constructor showed it, hence the null check.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (json == null) {
				MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
				return;
			}

			try {
				Gson gson = new Gson();
				if (!json.startsWith("{"))
					return;
				OrderResult orderResult = gson.fromJson(json, OrderResult.class);
				MyToast.makeText(orderResult.Msg);
				if (mV != null) {
					// A CheckBox toggles before the request is sent. On success its state is saved
					// as "1" or "0". On failure it is flipped back unless the message contains the
					// cache text, in which case it keeps the new state.
					if (mV instanceof CheckBox) {
						CheckBox cb = (CheckBox) mV;
						if (orderResult.IsSuccess) {
							if (cb.isChecked()) {
								mOrder.OrderValue = "1";
							} else {
								mOrder.OrderValue = "0";
							}
						} else {
							if (TextUtils.isEmpty(orderResult.Msg)
									|| !orderResult.Msg.contains(Tools.getString(R.string.judgment_from_text_cache))) {
								if (cb.isChecked()) {
									cb.setChecked(false);
								} else {
									cb.setChecked(true);
								}
							}
						}
					} else if (mV instanceof EditText) {
						EditText et = (EditText) mV;
						if (orderResult.IsSuccess) {
							mOrder.OrderValue = et.getText().toString();
						}
					} else if(mV instanceof RadioButton){
						
						if (orderResult.IsSuccess) {
							mOrder.OrderValue = mOrder.NewValue;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lays out a comma-separated value for a dialog: pieces shorter than 10 characters are
	 * followed by three spaces, and longer ones by a line break. For example, "ab,abcdefghijkl"
	 * becomes "ab   abcdefghijkl" followed by a newline. An empty input gives three spaces.
	 */
	public String tagValueRegu(String ordervalue) {

		String returnvalue = "";
		String values[] = ordervalue.split(",");

		for (int i = 0; i < values.length; i++) {
			if (values[i].length() < 10) {
				values[i] = values[i] + "   ";
			} else {
				values[i] = values[i] + "\n";
			}
			returnvalue = returnvalue + values[i];
		}
		return returnvalue;
	}

	/**
	 * Removes every "VK" from the code, so "VK1085" and "1085" compare the same. Codes without VK
	 * come back unchanged.
	 */
	public static String paserOrderCodeToInt(String ordercode) {
		if (ordercode.contains("VK")) {
			ordercode = ordercode.replace("VK", "");
		}
		return ordercode;

	}

	private PopupWindow mPopWindow;
	private ListView mPopLv;
	/**
	 * Starts as the placeholder; the XN0001 list and the confirm handler replace and test it.
	 */
	private String modeText = "请选择模式";

	private DeviceOrder mDeviceOrder;
	/**
	 * The custom-mode dialog and the reflected mShowing field, both kept so the radio listeners
	 * can force that dialog closed.
	 */
	private DialogInterface mDialog;
	private Field field;

	/**
	 * True for the two qianfu sub-mode orders, 1085 and 1146, with or without the VK prefix.
	 */
	private boolean isModeBoolean(DeviceOrder order) {
		boolean isQianfu = paserOrderCodeToInt(order.OrderCode).equals("1085") || paserOrderCodeToInt(order.OrderCode).equals("1146");
		return isQianfu;
	}

	/**
	 * Highlights every wheel item whose text contains title at 20sp in black, and resets the rest
	 * to 18sp grey. The adapter's views must all be TextViews.
	 */
	private void setTextViewSize(String title, SetModeViewWheelAdapter adapter) {
		ArrayList<View> views = adapter.getTestViews();
		int size = views.size();
		for (int i = 0; i < size; i++) {
			TextView tv = (TextView) views.get(i);
			if (tv.getText().toString().trim().contains(title)) {
				tv.setTextSize(20);
				tv.setTextColor(Color.BLACK);
			} else {
				tv.setTextSize(18);
				tv.setTextColor(Color.parseColor("#FF585858"));
			}
		}
	}

	/**
	 * Builds the popup only when mPopWindow is null, sized to the anchor's current width. More
	 * than three items get a fixed 100dp height so the list scrolls; otherwise it wraps its
	 * content.
	 */
	private void showPopwindow(Context context, View v, ListView popupWindow, List<String> titleCitys) {
		int popWidth = 0;
		if (mPopWindow == null) {
			v.measure(0, 0);
			popWidth = v.getWidth();
			if (titleCitys.size() > 3) {
				int height = ScreenUtil.dip2px(context, 100);
				mPopWindow = new PopupWindow(popupWindow, popWidth, height, false);
			} else {
				mPopWindow = new PopupWindow(popupWindow, popWidth, WindowManager.LayoutParams.WRAP_CONTENT, false);
			}

		}

		// A background is set together with outside touchability so a tap outside the popup
		// dismisses it.
		mPopWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable();
		mPopWindow.setBackgroundDrawable(dw);
		mPopWindow.showAsDropDown(v);

	}

	/**
	 * Value-entry dialog for mDeviceOrder, as in the default 102 branch. It always sends with type
	 * 102 and a loading dialog, and passes et_msg so a successful send updates OrderValue.
	 */
	private void setCoustomView() {
		View dialogView = View.inflate(mContext, R.layout.alert_dialog, null);
		TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_help = (TextView) dialogView.findViewById(R.id.tv_help);
		final EditText et_msg = (EditText) dialogView.findViewById(R.id.et_msg);

		title.setText(mDeviceOrder.Description);
		tv_help.setText(mDeviceOrder.HelpText);

		if (mDeviceOrder.OrderValue.equals("null")) {
			et_msg.setText("");
		} else {
			et_msg.setText(mDeviceOrder.OrderValue);
		}
		et_msg.setSelection(et_msg.getText().toString().length());

		AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
		builder2.setView(dialogView);
		builder2.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String edittext = et_msg.getText().toString();
				mDeviceOrder.NewValue = edittext;
				new MyAsTask(mDeviceOrder, 102, et_msg).execute("");
			}
		}).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();

	}

}
