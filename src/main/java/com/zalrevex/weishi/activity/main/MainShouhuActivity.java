/*
 * Loads the account's watches at the start and whenever the list may have changed. It then selects
 * the watch saved under "TER_ID", or the first one, and fetches that watch's mode and position;
 * the position's reply in turn fetches the address. Every result comes back through the LiveData
 * observers registered in onCreate, and a failed reply shows the no-network bar. DeviceAdapter
 * lists the watches in the side bar, and a tap there selects another one. The map is driven
 * through MapMethodInterface, and the unread alarm count comes from the local push database on
 * resume and from a broadcast while the screen lives.
 */
package com.zalrevex.weishi.activity.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.deviceinfo.DeviceInfoActivity;
import com.zalrevex.weishi.activity.deviceinfo.DeviceMobileNumActivity;
import com.zalrevex.weishi.activity.deviceoperation.DeviceOpretionFragment;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.activity.membermanager.MemberManagerActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.dao.poll.getpush.PushMsgPollDao;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.factory.MapMethodFactory;
import com.zalrevex.weishi.interfaceable.mapmethod.MapMethodInterface;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.view.about.AboutActivity;
import com.zalrevex.weishi.view.mainytmb.location.ElectronicFenceActivity;
import com.zalrevex.weishi.view.mainytmb.location.PlaybackActivity;
import com.zalrevex.weishi.view.mainytmb.message.MainPollGetMsgCenterFragment;
import com.zalrevex.weishi.viewmodel.DeviceViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import xyz.tangram.arch.ModuleResult;

/**
 * The main screen: the account's watches, the selected watch's name, mode, position, battery and signal, and
 * the side bar that leads to the watch's other screens.
 */
public class MainShouhuActivity extends BaseActivity {

    /** Set by MemberInfoActivity when the account left a watch: the watches are loaded again on resume. */
    public static boolean isFromMemberinfoActivity;

    /**
     * The request code for DeviceInfoActivity, whose RESULT_OK means the watch was unbound.
     */
    static final int REQUEST_DEVICE_INFO = 1;

    LinearLayout llDrawerStart;
    TextView tvDeviceTitleName;
    TextView tvCurrentMode;
    TextView tvAlertCount;
    RelativeLayout rlMsgEnd;
    RelativeLayout reMainHead;
    LinearLayout llCall;
    RelativeLayout rlMonitor;
    RelativeLayout rlSmallChat;
    LinearLayout llMainBottom;
    RelativeLayout rlMap;
    TextView tvAddress;
    TextView tvLocRefreshTime;
    TextView tvLocType;
    ImageView ivBattaryLever;
    TextView tvBattaryLeverPercent;
    ImageView ivSignalStrength;
    RelativeLayout rlDeviceInfo;
    ImageView ivDeviceLoc;
    ImageView ivPhoneLoc;
    LinearLayout llSideBarDeviceInfo;
    TextView tvSideBarDeviceInfo;
    LinearLayout llSideBarSafetyArea;
    TextView tvSideBarSafetyArea;
    LinearLayout llSideBarMemberAnagerment;
    TextView tvSideBarMemberAnagerment;
    LinearLayout llSideBarDeviceOperate;
    TextView tvSideBarDeviceOperate;
    LinearLayout llSideBarMore;
    TextView tvSideBarMore;
    DrawerLayout drawerLayoutUserMain;
    RecyclerView recycler;
    ImageView ivMapType;
    ImageView ivMapNav;
    LinearLayout llZoomin;
    LinearLayout llZoomout;
    TextView ivTrajectoryIcon;
    LinearLayout llNoNetwork;
    LinearLayout llSideBarHide;
    TextView tvCurrentNoSignal;
    TextView tvSideBarDeviceTrafficCard;
    LinearLayout llSideBarDeviceTrafficCard;
    ImageView ivLocTypeImg;

    private DeviceViewModel mDeviceViewModel;
    private MapMethodInterface mMapMethod;
    /**
     * False is the normal map type; each tap on iv_map_type flips it and hands the new value to
     * mapTypeChange.
     */
    private boolean mSatellite;
    /** The count of unread alarms, from the message center's fetch. */
    private final BroadcastReceiver mAlertCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlertCount(intent.getIntExtra("AlertCount", 0));
        }
    };
    /**
     * Only showDevices fills this list, and the adapter reads it directly, so it must change only
     * on the main thread and be followed by notifyDataSetChanged.
     */
    private final ArrayList<Device> mDevices = new ArrayList<>();
    private final DeviceAdapter mAdapter = new DeviceAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_shouhu);
        ButterKnife.bind(this);
        // The map is initialised before its view is attached to rlMap.
        mMapMethod = MapMethodFactory.getInstance();
        mMapMethod.initMap(this);
        mMapMethod.initView(null, rlMap);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter);

        mDeviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
        mDeviceViewModel.deviceListResult.observe(this, this::showDevices);
        mDeviceViewModel.workModeResult.observe(this, this::showWorkMode);
        mDeviceViewModel.locationResult.observe(this, this::showLocation);
        mDeviceViewModel.addressResult.observe(this, result -> tvAddress.setText(result.data));
        mDeviceViewModel.deviceNumResult.observe(this, this::dial);
        mDeviceViewModel.callTheRollResult.observe(this, this::showOrderResult);
        mDeviceViewModel.sendMonitorOrderResult.observe(this, this::showOrderResult);
        // Registered here and unregistered in onDestroy, so counts arrive for the whole life of
        // the screen, not only while it is in front.
        registerReceiver(mAlertCountReceiver, new IntentFilter(MainPollGetMsgCenterFragment.ACTION_COUNT));
        MainPollGetMsgCenterFragment.initAlertMsgPushService(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mAlertCountReceiver);
        mMapMethod.onDestroy();
        super.onDestroy();
    }

    private void showAlertCount(int count) {
        // Counts over 99 are capped, so 150 shows "99+" and 7 shows "7", while 0 hides the badge.
        tvAlertCount.setText(count > 99 ? "99+" : "" + count);
        tvAlertCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the server's message on an order; after a good one, the watch's position again. */
    private void showOrderResult(ModuleResult<OrderResult> result) {
        // A null reply or one without Msg counts as no connection.
        if (result.data == null || result.data.Msg == null) {
            MyToast.makeText(R.string.disconnectnet);
            return;
        }
        MyToast.makeText(result.data.Msg);
        // A successful roll call or monitor order fetches the position again, so the map and
        // status refresh.
        if (result.data.IsSuccess) {
            mDeviceViewModel.getDeviceLocationMsg(MyApplication.terId);
        }
    }

    /** Dials the watch's SIM number; says so when it has none. */
    private void dial(ModuleResult<String> number) {
        if (TextUtils.isEmpty(number.data)) {
            MyToast.makeText(R.string.not_get_simnumber);
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; the call only starts when
            // the user confirms.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.data)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watches load at the start, and again when none loaded or the account left one.
        if (isFromMemberinfoActivity || mDevices.isEmpty()) {
            // The flag is cleared before the load, so one leave from MemberInfoActivity causes one
            // reload.
            isFromMemberinfoActivity = false;
            mDeviceViewModel.getDeviceListForMain();
        } else if (MyApplication.terId != 0) {
            // The watch's name may have been changed on another screen.
            tvDeviceTitleName.setText(MyApplication.terName);
            // The row of the selected watch takes the new name, so the side bar matches the title.
            for (Device device : mDevices) {
                if (device.getTerId() == MyApplication.terId) {
                    device.setTerName(MyApplication.terName);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // The unread count is read from the local database on every resume, and only for a
        // signed-in user; try-with-resources closes the DAO afterwards.
        if (MyApplication.userId != null) {
            try (PushMsgPollDao dao = new PushMsgPollDao(this)) {
                showAlertCount(dao.getAllPushMsgByUserIdUnRead(MyApplication.userId).size());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE_INFO && resultCode == RESULT_OK) {
            // The watch was unbound.
            mDeviceViewModel.getDeviceListForMain();
        }
    }

    private void showDevices(ModuleResult<HashMap<String, Object>> result) {
        // A null reply or any text under "result_error_or_cancel" counts as a failed load: the bar
        // shows and the current list stays.
        if (result.data == null || !TextUtils.isEmpty((String) result.data.get("result_error_or_cancel"))) {
            llNoNetwork.setVisibility(View.VISIBLE);
            return;
        }
        llNoNetwork.setVisibility(View.GONE);
        mDevices.clear();
        mDevices.addAll((ArrayList<Device>) result.data.get("result_array"));
        mAdapter.notifyDataSetChanged();
        // With watches 3 and 7 and "7" saved, watch 7 is chosen; with "9" saved, the first watch,
        // 3, is chosen. An empty list selects null.
        String savedId = SPUtils.getString(this, "TER_ID", "");
        Device selected = mDevices.isEmpty() ? null : mDevices.get(0);
        for (Device device : mDevices) {
            if (savedId.equals("" + device.getTerId())) {
                selected = device;
            }
        }
        selectDevice(selected);
    }

    private void selectDevice(Device device) {
        // The selection is saved first; after that the title reads MyApplication.terName, and the
        // rows are rebound because DeviceAdapter highlights by MyApplication.terId.
        mDeviceViewModel.saveSelectedDevice(device);
        mAdapter.notifyDataSetChanged();
        // With no watch, terId becomes 0, which also skips onResume's rename branch, and nothing
        // is fetched.
        if (device == null) {
            MyApplication.terId = 0;
            tvDeviceTitleName.setText("");
            return;
        }
        tvDeviceTitleName.setText(MyApplication.terName);
        mDeviceViewModel.getWorkMode(device.getTerId());
        mDeviceViewModel.getDeviceLocationMsg(device.getTerId());
    }

    private void showWorkMode(ModuleResult<String> result) {
        String mode = result.data;
        // A null mode, the Volley timeout text or HttpUtil.CANCEL counts as no connection, and the
        // mode view keeps its old text.
        if (mode == null || "com.android.volley.TimeoutError".equals(mode) || HttpUtil.CANCEL.equals(mode)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            return;
        }
        // DeviceOpretionFragment compares the stored "MODE" with model_offline_mode to decide
        // whether to show its offline tip.
        tvCurrentMode.setText(mode);
        // The other screens read the selected watch's mode from here.
        SPUtils.putString(this, "MODE", mode);
    }

    private void showLocation(ModuleResult<Device> result) {
        Device device = result.data;
        // A device that carries any timeout, cancel or error marker counts as no connection.
        if (device == null || device.getIsTimeOutOrCancelOrOtherError() != null) {
            llNoNetwork.setVisibility(View.VISIBLE);
            return;
        }
        llNoNetwork.setVisibility(View.GONE);
        tvLocRefreshTime.setText(device.getLocateTime());
        tvLocType.setText(device.getLocateType());
        mMapMethod.setData(device);
        mMapMethod.moveCamera(false, true);
        int power = device.getPowerRate();
        tvBattaryLeverPercent.setText(power + "%");
        // Above 80 shows the full battery icon, and above 60, 40 and 15 the lower steps; 70 gives
        // battery_60, and exactly 15 gives battery_0.
        ivBattaryLever.setImageResource(power > 80 ? R.drawable.battery_100 : power > 60 ? R.drawable.battery_60
                : power > 40 ? R.drawable.battery_40 : power > 15 ? R.drawable.battery_20 : R.drawable.battery_0);
        int gsm = TextUtils.isEmpty(device.getGsmRate()) ? 0 : Integer.parseInt(device.getGsmRate());
        // The signal arrives as text, and empty text counts as 0; 25 gives signal4, 7 gives
        // signal2, and 0 gives signal0 together with the no-signal text.
        ivSignalStrength.setImageResource(gsm > 30 ? R.drawable.signal5 : gsm > 20 ? R.drawable.signal4
                : gsm > 13 ? R.drawable.signal3 : gsm > 6 ? R.drawable.signal2 : gsm > 0 ? R.drawable.signal1 : R.drawable.signal0);
        tvCurrentNoSignal.setVisibility(gsm > 0 ? View.GONE : View.VISIBLE);
        // The address comes back through addressResult and fills tvAddress.
        mDeviceViewModel.getAddressForLatLng(device.getLat(), device.getLon());
    }

    public void onViewOnclid(View view) {
        switch (view.getId()) {
            case R.id.ll_drawer_start:
                drawerLayoutUserMain.openDrawer(android.view.Gravity.START);
                break;
            case R.id.ll_side_bar_hide:
                drawerLayoutUserMain.closeDrawers();
                break;
            case R.id.iv_device_loc:
                // The roll call's reply goes through showOrderResult, which fetches the position
                // again on success.
                mDeviceViewModel.callTheRoll(MyApplication.terId);
                break;
            case R.id.tv_loc_type:
            case R.id.tv_current_no_signal:
                mDeviceViewModel.getDeviceLocationMsg(MyApplication.terId);
                break;
            case R.id.iv_phone_loc:
                mMapMethod.startPosition();
                break;
            case R.id.ll_call:
                // The call button first fetches the watch's number, and dial runs when it arrives.
                mDeviceViewModel.getDeviceNum(MyApplication.terId);
                break;
            case R.id.rl_monitor:
                // The monitor order carries the account name, and its reply also goes through
                // showOrderResult.
                mDeviceViewModel.sendMonitorOrder(MyApplication.terId, MyApplication.userName);
                break;
            case R.id.iv_map_type:
                mSatellite = !mSatellite;
                mMapMethod.mapTypeChange(mSatellite);
                break;
            case R.id.iv_map_nav:
                mMapMethod.startAppNavigation();
                break;
            case R.id.ll_zoomin:
                // The zoomin control passes false to zoomOut and the zoomout control passes true.
                mMapMethod.zoomOut(false);
                break;
            case R.id.ll_zoomout:
                mMapMethod.zoomOut(true);
                break;
            case R.id.ll_no_network:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case R.id.rl_msg_end:
                startActivity(new Intent(this, FragmentContentActivity.class)
                        .putExtra("title", getS(R.string.msg_center_text))
                        .putExtra("className", MainPollGetMsgCenterFragment.class.getName()));
                break;
            case R.id.ll_side_bar_more:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.ll_side_bar_device_info:
                // Started for a result, so an unbind there reloads the watch list in
                // onActivityResult.
                startActivityForResult(new Intent(this, DeviceInfoActivity.class), REQUEST_DEVICE_INFO);
                break;
            case R.id.ll_side_bar_member_anagerment:
                startActivity(new Intent(this, MemberManagerActivity.class));
                break;
            case R.id.ll_side_bar_device_operate:
                // FragmentContentActivity instantiates DeviceOpretionFragment from this class
                // name.
                startActivity(new Intent(this, FragmentContentActivity.class)
                        .putExtra("title", getS(R.string.text_side_bar_device_operate))
                        .putExtra("className", DeviceOpretionFragment.class.getName()));
                break;
            case R.id.ll_side_bar_safety_area:
                startActivity(new Intent(this, ElectronicFenceActivity.class));
                break;
            case R.id.iv_trajectory_icon:
                // The trajectory screen gets the current watch's name and id as extras.
                startActivity(new Intent(this, PlaybackActivity.class).putExtra("TerName", MyApplication.terName)
                        .putExtra("terId", MyApplication.terId));
                break;
            case R.id.ll_side_bar_device_traffic_card:
                startActivity(new Intent(this, DeviceMobileNumActivity.class));
                break;
        }
    }

    /** The watches in the side bar; the selected one is highlighted, a tap selects another. */
    class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the root of
            // item_device must be a TextView for the cast in onBindViewHolder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Device device = mDevices.get(position);
            TextView name = (TextView) holder.itemView;
            name.setText(device.getTerName());
            // The highlight compares each row with MyApplication.terId, so colours change only
            // when rows are rebound after a selection.
            name.setBackgroundResource(device.getTerId() == MyApplication.terId ? R.color.selected : R.color.white);
            // A tap saves the selection, rebinds all rows, fetches that watch's mode and position,
            // and then closes the drawer.
            name.setOnClickListener(v -> {
                selectDevice(device);
                drawerLayoutUserMain.closeDrawers();
            });
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }
    }
}
