/*
 * Loads the selected watch's orders from the server and sorts them into three lists: two-option
 * radio switches, orderable items and parameters, each behind its own adapter. MyTask does the
 * work. Type 1 fetches and sorts the orders on a background thread, then swaps the new lists into
 * the adapters' lists on the main thread; type 2 fetches the watch's SIM and service numbers. The
 * three tab headers switch which adapter the one visible ListView shows. In offline mode a tip
 * opens an SMS with the text MODE,97,0,0, which first needs the number from a type 2 fetch.
 * Pull-to-refresh and the static MainInterface both run the type 1 load again.
 */
package com.zalrevex.weishi.activity.deviceoperation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.adapter.OnoffAdapter;
import com.zalrevex.weishi.adapter.OrderAdapter;
import com.zalrevex.weishi.adapter.SettingAdapter;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.entity.HomeIcon;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备管理模块
 */
public class DeviceOpretionFragment extends Fragment {

    private View view;
    private TextView tv_if_no_data;

    private ListView mLv;
    private BaseAdapter mBaseAdapter;

    private OnoffAdapter onoffAdapter;//开关控制适配器
    private OrderAdapter orderAdapter;//订购管理适配器
    private SettingAdapter settingAdapter;//参数设置适配器

    /**
     * The adapters built in initData hold these lists; the lists are only cleared and refilled,
     * never replaced, so the adapters keep seeing the current data.
     */
    private ArrayList<DeviceOrder> mOnOffList = new ArrayList<DeviceOrder>();
    private ArrayList<DeviceOrder> mOrderList = new ArrayList<DeviceOrder>();
    private ArrayList<DeviceOrder> mParmsList = new ArrayList<DeviceOrder>();
    /**
     * Orders whose ControlType is "custom" are kept here and never appear in any tab.
     */
    public ArrayList<DeviceOrder> mCustomDatas = new ArrayList<DeviceOrder>();//自定义模式下的工作模式指令

    private SwipeRefreshLayout srl_refresh;
    /**
     * MainInterface is static and so can only reach a static field. The button is never put into
     * the layout and only carries the refresh click. It is created in initView and set to null in
     * onDestroyView.
     */
    private static Button btnRefresh;//刷新-供其他activity接口调用
    private LinearLayout ll_onoff, ll_order, ll_setting;
    private ListView lv_switch_on_off, lv_order, lv_setting;
    private TextView tv_switch_on_off, tv_order, tv_setting;

    private HttpUtil http;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initData needs the list views from initView, and initListen needs the views and
        // btnRefresh, hence this order.
        view = View.inflate(getActivity(), R.layout.fragment_device_manager,
                null);
        initView();
        initData();
        initListen();
        return view;
    }

    private void initView() {
        tv_if_no_data = (TextView) view.findViewById(R.id.tv_if_no_data);
        tv_offline_tip = (TextView) view.findViewById(R.id.tv_offline_tip);
        // The offline tip shows only when the "MODE" stored by the main screen equals the
        // offline-mode string.
        if (Tools.getString(R.string.model_offline_mode).equals(SPUtils.getString(getActivity(), "MODE", ""))) {
            tv_offline_tip.setVisibility(View.VISIBLE);
        }

        ll_onoff = (LinearLayout) view.findViewById(R.id.ll_onoff);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);

        lv_switch_on_off = (ListView) view
                .findViewById(R.id.lv_switch_on_off);
        lv_setting = (ListView) view.findViewById(R.id.lv_setting);
        lv_order = (ListView) view.findViewById(R.id.lv_order);
        // mLv is the switch list view itself; the tab handlers change its adapter rather than
        // showing lv_setting or lv_order.
        mLv = lv_switch_on_off;//选项卡切换的列表
        tv_switch_on_off = (TextView) view
                .findViewById(R.id.tv_switch_on_off);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        tv_order = (TextView) view.findViewById(R.id.tv_order);

        srl_refresh = (SwipeRefreshLayout) view
                .findViewById(R.id.srf_refresh);
        srl_refresh.setColorSchemeResources(R.color.main_light_blue, R.color.refresh, R.color.main_light_blue, R.color.refresh);
        btnRefresh = new Button(getActivity());
    }

    private void initData() {
        if (http == null) {//执行http请求
            http = new HttpUtil(MyApplication.context);
        }

        // In offline mode the SIM number is fetched at once, so a tap on the tip can open the SMS
        // without another fetch.
        if (Tools.getString(R.string.model_offline_mode).equals(SPUtils.getString(getActivity(), "MODE", ""))) {
            new MyTask(2).execute();//获取卡号,判断运营商
        }

        onoffAdapter = new OnoffAdapter(getActivity(), mOnOffList);
        // trafficCard and phone_carrier are passed with the values they hold now, before the type
        // 2 task started above has finished.
        orderAdapter = new OrderAdapter(getActivity(), mOrderList, http, trafficCard, phone_carrier);
        settingAdapter = new SettingAdapter(getActivity(), mParmsList);

        lv_switch_on_off.setAdapter(onoffAdapter);
        lv_setting.setAdapter(settingAdapter);
        lv_order.setAdapter(orderAdapter);

        // mBaseAdapter tracks the tab on show, so checkSizeAndShowTextView(null) after a reload
        // checks that tab's list.
        mBaseAdapter = onoffAdapter;//默认显示开关列表
        // The first load runs each time the view is created.
        new MyTask(1).execute();
    }

    @Override
    public void onDestroyView() {
        btnRefresh = null;
        // isDestroy stops tasks that start after this from showing their loading dialog.
        isDestroy = true;
        super.onDestroyView();
    }

    private TextView tv_offline_tip;
    private String trafficCard;//流量卡号
    private String phone_carrier;//流量卡运营商

    /**
     * Needs a number from a type 2 fetch; null, the text "null" or an empty value shows
     * not_get_simnumber, and otherwise the SMS app opens addressed to trafficCard.
     */
    private void takeCall() {
        if (trafficCard != null && !trafficCard.equals("null") && !TextUtils.isEmpty(trafficCard)) {
            if (!TextUtils.isEmpty(trafficCard)) {
                sendMsg(trafficCard, "MODE,97,0,0");
            } else {
                Toast.makeText(getActivity(), Tools.getString(R.string.phone_carrier_not_find),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            MyToast.makeText(Tools.getString(R.string.not_get_simnumber));
        }

    }

    /**
     * Maps the IMSI prefix of the phone's own SIM to a carrier name string. For example, an IMSI
     * starting 46001 gives phone_carrier_china_unicom. A null or empty IMSI, one starting 46004 or
     * 46006, or any prefix not listed gives phone_carrier_not_find.
     */
    private String getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();
        String operator = Tools.getString(R.string.phone_carrier_not_find);
        if (IMSI != null && !IMSI.equals("") && !IMSI.startsWith("46004")
                && !IMSI.startsWith("46006")) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                operator = Tools.getString(R.string.phone_carrier_china_mobile);
            } else if (IMSI.startsWith("46001")) {
                operator = Tools.getString(R.string.phone_carrier_china_unicom);
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                operator = Tools.getString(R.string.phone_carrier_china_telecom);
            }
        } else {
            operator = Tools.getString(R.string.phone_carrier_not_find);
        }

        return operator;
    }

    private void sendMsg(String num, String str) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the
        // "sms_body" text filled in; the user still has to send it.
        String st = "smsto:" + num;
        Uri smsToUri = Uri.parse(st);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", str);//smsBody
        startActivity(intent);
    }

    /**
     * 切换列表后检查数据集合是否有数据，没有显示特殊标记
     */
    private void checkSizeAndShowTextView(BaseAdapter mAdapter) {
        // A null argument keeps the current tab's adapter, as after a reload; a non-null one
        // becomes the current tab.
        if (mAdapter == null) {
            mAdapter = mBaseAdapter;
        } else {
            mBaseAdapter = mAdapter;
        }
        // The tab's list shows all of its rows.
        Tools.setListOrGridViewHeightBasedOnChildren(mLv);
        // An empty list shows no_this_func in place of rows; any row clears it.
        if (mAdapter.getCount() < 1) {
            tv_if_no_data.setText(getResources().getString(
                    R.string.no_this_func));
        } else {
            tv_if_no_data.setText("");
        }
    }

    private boolean isDestroy = false;

    /**
     * Reloads the order lists from other screens by clicking the hidden button; this works only
     * between initView and onDestroyView, because btnRefresh is null outside that span.
     */
    public static void MainInterface() {
        btnRefresh.performClick();
    }

    private void initListen() {

        // Pull-to-refresh and the hidden button both run a type 1 load; its onPostExecute stops
        // the spinner.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new MyTask(1).execute();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyTask(1).execute();
            }
        });

        tv_offline_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A first tap without a number only fetches it, and a later tap opens the SMS once
                // trafficCard is set. executeOnExecutor lets this fetch run alongside a type 1
                // load instead of queueing behind it, as plain execute would on the serial
                // executor.
                if (trafficCard == null || "null".equals(trafficCard)) {
                    new MyTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    takeCall();
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tab puts its adapter on the one list view, records it as current and
                // updates the empty marker, then gives its own header the on shape and the other
                // two the off shape.
                switch (v.getId()) {
                    case R.id.ll_onoff:
                        mLv.setAdapter(onoffAdapter);
                        checkSizeAndShowTextView(onoffAdapter);
                        ll_onoff.setBackgroundResource(R.drawable.shape_switch_on);
                        ll_order.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_setting.setBackgroundResource(R.drawable.shape_switch_off);
                        break;
                    case R.id.ll_order:
                        mLv.setAdapter(orderAdapter);
                        checkSizeAndShowTextView(orderAdapter);
                        ll_onoff.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_order.setBackgroundResource(R.drawable.shape_switch_on);
                        ll_setting.setBackgroundResource(R.drawable.shape_switch_off);
                        break;
                    case R.id.ll_setting:
                        mLv.setAdapter(settingAdapter);
                        checkSizeAndShowTextView(settingAdapter);
                        ll_onoff.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_order.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_setting.setBackgroundResource(R.drawable.shape_switch_on);
                        break;
                    default:
                        break;
                }

            }
        };
        ll_onoff.setOnClickListener(listener);
        ll_order.setOnClickListener(listener);
        ll_setting.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still pending in HttpUtil are cancelled when the fragment is destroyed.
        if (http != null)
            http.cancleHttpRequest();
    }

    public void refreshListView() {
        // Only the switch list is redrawn.
        onoffAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the single order VK1079 for the watch and stores a 0 or 1 flag under "BLUETOOTH_A".
     * The flag is 0 for no reply, the failure text, the text "null", or an OrderValue of "3" or
     * "null". Any other OrderValue, for example "1" or "2", gives 1.
     */
    class MyShoeAsyncTask extends AsyncTask<String, String, Object> {

        @Override
        protected void onPreExecute() {
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(MyApplication.context);
            if (http == null) {//执行http请求
                http = new HttpUtil(getActivity()
                        .getApplicationContext());
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            String s = null;
            try {
//            	获取继电器状态（蓝牙）
                String url = "order/getsingle?terId=" + MyApplication.terId
                        + "&ordercode=VK1079" + "&account="
                        + MyApplication.userName + "&password="
                        + Md5Utils.encode(MyApplication.passWord);
                // A network failure is caught here and leaves s null, which onPostExecute treats
                // as no connection.
                s = http.executeVolley("get", url, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (result == null) {
                    SPUtils.putInt(getActivity(), "BLUETOOTH_A", 0);
                    // Only a missing reply shows the disconnectnet toast; the failure text and
                    // "null" store 0 silently.
                    MyToast.makeText(getResources().getString(R.string.disconnectnet));
                } else {
                    String str = (String) result;
                    if (str.equals(getResources().getString(R.string.baby_text_get_fail_result))) {
//                	关闭
                        SPUtils.putInt(getActivity(), "BLUETOOTH_A", 0);
                    } else if (str.equals("null")) {
//                    关闭
                        SPUtils.putInt(getActivity(), "BLUETOOTH_A", 0);
                    } else {
                        JSONObject ob = new JSONObject(str);
                        String stail = ob.optString("OrderValue");
                        if (!MyApplication.isRelease) {
                            SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
                            LogUtil.e("bluetooth", sf.format(new Date(System.currentTimeMillis())) + "蓝牙开关-->" + stail);
                        }
                        if (stail.equals("3") || stail.equals("null")) {
                            stail = "0";//关闭蓝牙（红外线）
                        } else {
                            stail = "1";//开启蓝牙
                        }
                        // A reply that is not valid JSON throws before this and is caught below,
                        // so the stored flag keeps its old value.
                        SPUtils.putInt(getActivity(), "BLUETOOTH_A",
                                Integer.parseInt(stail));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class MyTask extends AsyncTask<String, String, String> {

        private LoadingDialog mDialog;
        /**
         * Fixed at construction and read on both threads; any other value fetches nothing and
         * yields null.
         */
        private int type;//1表示开关管理，2表示获取simnumber
        // 后台读到的指令，在主线程换入列表
        private ArrayList<DeviceOrder> newOnOffList = new ArrayList<DeviceOrder>();
        private ArrayList<DeviceOrder> newParmsList = new ArrayList<DeviceOrder>();
        private ArrayList<DeviceOrder> newOrderList = new ArrayList<DeviceOrder>();
        private ArrayList<DeviceOrder> newCustomDatas = new ArrayList<DeviceOrder>();

        private MyTask(int type) {
            super();
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request; mDialog is always null here, since every
            // run is a new task instance.
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(getActivity());
            if (http == null) {//执行http请求
                http = new HttpUtil(MyApplication.context);
            }

            if (!isDestroy) {
                if (mDialog == null) {
                    mDialog = new LoadingDialog(getActivity());
                }
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (type == 1) {
                    // The watch's id, the account name and the password encoded by Md5Utils go in
                    // as query parameters.
                    String url = "order/getlist?terid="
                            + MyApplication.terId
                            + "&account="
                            + MyApplication.userName
                            + "&password="
                            + Md5Utils.encode(MyApplication.passWord);
                    String result = http.executeVolley("get", url, null);
                    // A missing or non-JSON reply throws here, and the catch below turns it into a
                    // null result, so the shown lists stay as they were.
                    JSONArray jarr = new JSONArray(result);
                    List<DeviceOrder> orderList = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject obj = jarr.getJSONObject(i);
                        DeviceOrder order = new DeviceOrder();
                        // getString throws if any of these keys is missing, which fails the whole
                        // load and not just this order.
                        order.DefaultValue = obj.getString("DefaultValue");
                        order.HelpText = obj.getString("HelpText");
                        order.Description = obj.getString("Description");
                        order.OptionLabels = obj.getString("OptionLabels");
                        order.OrderCode = obj.getString("OrderCode");
                        order.OrderValue = obj.getString("OrderValue");
                        orderList.add(order);
                        String controlType = obj.getString("ControlType");//radio,selectone 等类型
                        String orderType = obj.getString("OrderType");//0 表示是只读
                        String optionValues = obj.getString("OptionValues");
                        // "a,b" splits into two options, which together with ControlType "radio"
                        // makes the order a switch; an empty OptionValues splits into one element.
                        String[] options = optionValues.split(",");
                        if (controlType.equals("custom")) {// 工作模式指令只在自定义模式里选择
                            newCustomDatas.add(order);
                            continue;
                        }

                        LogUtil.e("order-order-manager", "ordercode= " + order.OrderCode + ",ordervalue= " + order.OrderValue + ",desc= " + order.Description);

                        // 目前开关为只有两个选项值，通过此条件筛选放入开关列表
                        if (controlType.equals("radio") && options.length == 2) {
                            // 放入开关
                            if (!order.OrderCode.equals("1072")) {
                                // Every two-option radio except code 1072 becomes a switch; 1072
                                // goes to the parameters here and also in the branch below.
                                newOnOffList.add(order);
                                // When the home list already has an icon for this order code, a
                                // new icon of type 100 carrying the fresh order goes to
                                // addHomeList. Icons without an order throw inside the try and are
                                // skipped.
                                ArrayList<HomeIcon> homeList = MyApplication.getHomeList();
                                for (int j = 0; j < homeList.size(); j++) {
                                    HomeIcon homeIcon = homeList.get(j);
                                    try {
                                        if (order.OrderCode.equals(homeIcon.getOrder().OrderCode)) {
                                            HomeIcon hi = new HomeIcon();
                                            hi.setTypeID(100);
                                            hi.setOrder(order);
                                            MyApplication.addHomeList(hi, true);
                                            break;
                                        }
                                    } catch (Exception e) {
                                    }

                                }
                            } else {//放入参数列表
                                newParmsList.add(order);
                            }
                        } else {

                            if (orderType.equals("0") || order.OrderCode.equals("1072")) {
                                // 放入参数
                                newParmsList.add(order);
                            } else {
                                // 放入订购
                                newOrderList.add(order);
                            }
                        }

                    }
                    // Home icons whose order code is missing from the reply are removed, while
                    // icons without an order stay because isExist starts true. For example, with
                    // icons for codes A and B and a reply holding only A, B's icon goes. An empty
                    // reply skips this step entirely.
                    if (orderList.size() > 0) {
                        for (int i = 0; i < MyApplication.getHomeList().size(); i++) {
                            HomeIcon homeIcon = MyApplication.getHomeList().get(i);
                            boolean isExist = true;
                            if (homeIcon.getOrder() != null) {
                                for (int j = 0; j < orderList.size(); j++) {
                                    isExist = false;
                                    DeviceOrder deviceOrder = orderList.get(j);
                                    if (deviceOrder.OrderCode.equals(homeIcon.getOrder().OrderCode)) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    MyApplication.getHomeList().remove(i);
                                    // The index steps back after a removal so the icon that moved
                                    // into this slot is checked too.
                                    i--;
                                }
                            }
                        }
                        // The "wkel_addHomeIcon" broadcast goes out only when at least one order
                        // came back.
                        Intent intent = new Intent("wkel_addHomeIcon");
                        getActivity().sendBroadcast(intent);
                    }

                    // "ok" only marks success; onPostExecute reads the new lists, not this text.
                    return "ok";
                } else if (type == 2) {
                    // Type 2 returns the raw reply, which onPostExecute parses for SimNumber,
                    // SpNumber1 and SpNumber2.
                    String result = http.executeVolley("get",
                            "uc/getsimsmsnumber?sysId=" + Tools.getSysId(getActivity()) + "&terid="
                            + MyApplication.terId + "&key=" + "YOUR_API_KEY", null);
                    LogUtil.e("url-result", result);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (type == 1) {
                    // A failed load keeps the old lists but still redraws and resizes them, then
                    // shows disconnectnet below.
                    if (result != null) {
                        mOnOffList.clear();
                        mOnOffList.addAll(newOnOffList);
                        mParmsList.clear();
                        mParmsList.addAll(newParmsList);
                        mOrderList.clear();
                        mOrderList.addAll(newOrderList);
                        mCustomDatas.clear();
                        mCustomDatas.addAll(newCustomDatas);
                    }
                    onoffAdapter.notifyDataSetChanged();
                    orderAdapter.notifyDataSetChanged();
                    settingAdapter.notifyDataSetChanged();

                    // Each tab header is hidden when its list is empty; a reply with switches and
                    // parameters but nothing orderable hides tv_order.
                    if (mOnOffList.size() > 0) {
                        tv_switch_on_off.setVisibility(View.VISIBLE);
                    } else {
                        tv_switch_on_off.setVisibility(View.GONE);
                    }

                    if (mParmsList.size() > 0) {
                        tv_setting.setVisibility(View.VISIBLE);
                    } else {
                        tv_setting.setVisibility(View.GONE);
                    }
                    if (mOrderList.size() > 0) {
                        tv_order.setVisibility(View.VISIBLE);
                    } else {
                        tv_order.setVisibility(View.GONE);
                    }

                    // All three list views are sized to their new row counts before the empty
                    // marker is checked for the current tab.
                    Tools.setListOrGridViewHeightBasedOnChildren(lv_switch_on_off);
                    Tools.setListOrGridViewHeightBasedOnChildren(lv_setting);
                    Tools.setListOrGridViewHeightBasedOnChildren(lv_order);
                    checkSizeAndShowTextView(null);
                    // The spinner stops whatever the outcome, a failed load included.
                    srl_refresh.setRefreshing(false);//停止刷新
                    if (result == null) {
                        MyToast.makeText(getResources().getString(R.string.disconnectnet));
                    }
                } else if (type == 2) {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        String simNumber = json.optString("SimNumber");
                        String spNumber1 = json.optString("SpNumber1");
                        String spNumber2 = json.optString("SpNumber2");

                        // The phone's carrier chooses SpNumber1 for the mobile carrier and
                        // SpNumber2 for the unicom or telecom one, and both of those record the
                        // unicom name in phone_carrier. trafficCard is then set to SimNumber in
                        // every case, so takeCall addresses the SMS to SimNumber.
                        String sim = getOperators(getActivity());
                        if (sim.equals(Tools.getString(R.string.phone_carrier_china_mobile))) {
                            trafficCard = spNumber1;
                            phone_carrier = Tools.getString(R.string.phone_carrier_china_mobile);
                        } else if (sim.equals(Tools.getString(R.string.phone_carrier_china_unicom)) ||
                                sim.equals(Tools.getString(R.string.phone_carrier_china_telecom))) {
                            trafficCard = spNumber2;
                            phone_carrier = Tools.getString(R.string.phone_carrier_china_unicom);
                        } else {
                            trafficCard = "";
                            phone_carrier = "";
                        }
                        trafficCard = simNumber;
                    }
                }
            } catch (Exception e) {
                // JSON errors are only printed; trafficCard keeps its previous value.
                e.printStackTrace();
            }

            // The catch above falls through to here, so the dialog is dismissed after an exception
            // too.
            if (mDialog != null)
                mDialog.dismiss();
        }

    }

}
