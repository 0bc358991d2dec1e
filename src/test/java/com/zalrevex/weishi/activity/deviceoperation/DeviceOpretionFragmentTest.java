/*
 * Robolectric tests of the device operation screen, which is reached from the main screen's side
 * bar. Each test runs against a WatchServer that is started and signed in before it and stopped
 * after it. Every test first calls openOperation, which clicks the side bar entry, builds
 * FragmentContentActivity from the started intent and waits until the settings list has rows. row
 * then finds an order by the text its adapter renders, and order reads back what the server holds
 * for watch 1001. The tests drive switches, confirmation alerts, editing dialogs and the
 * custom-mode dialog, then check the effect through stored orders, sentOrders, toasts and started
 * intents.
 */
package com.zalrevex.weishi.activity.deviceoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.activity.main.MainShouhuActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceOpretionFragmentTest {

    private WatchServer server;
    private MainShouhuActivity main;
    private FragmentContentActivity host;
    /**
     * Stays null unless a test sets it before openOperation, which hands it to the shadow
     * TelephonyManager before the activity is created.
     */
    private String subscriberId;// the phone's SIM

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        // Waits for MODE to be stored as 正常, which MainShouhuActivityTest shows happens once the
        // first watch has loaded, so no test starts before that load ends.
        waitFor(() -> "正常".equals(SPUtils.getString(main, "MODE", "")));
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so each test gets its own server.
        server.stop();
    }

    /** Opens device operation from the main screen's side bar and waits for the order lists. */
    private void openOperation() {
        main.findViewById(R.id.ll_side_bar_device_operate).performClick();
        // Takes the intent recorded by the side bar click; it can be taken only once per click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<FragmentContentActivity> controller = Robolectric.buildActivity(FragmentContentActivity.class, intent);
        // The subscriber id has to be set on the shadow before setup() runs onCreate; with no test
        // setting it, null is passed.
        shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSubscriberId(subscriberId);
        host = controller.setup().get();
        // The order lists fill from a server reply, so the test waits for the settings list
        // instead of reading it at once.
        waitFor(() -> list(R.id.lv_setting).getCount() > 0);
    }

    private ListView list(int id) {
        return host.findViewById(id);
    }

    /** The row of the order with that description in the list. */
    private View row(int listId, String description) {
        ListView list = list(listId);
        for (int i = 0; i < list.getCount(); i++) {
            // Asks the adapter for a fresh view of position i rather than a visible child, so this
            // works even when the list was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (description.equals(((TextView) row.findViewById(R.id.tv_order_name)).getText().toString())) {
                return row;
            }
        }
        // Fails the test when no row matches; when several match, the first one wins.
        throw new AssertionError("no row " + description);
    }

    private Map<String, Object> order(String code) {
        // Null when the server holds no order with that code, so callers chaining get() would
        // throw.
        return server.watch(1001).orders.get(code);
    }

    private AlertDialog latestAlert() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog; when none was
        // shown it returns null and the caller's next call fails.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sortsTheOrdersAndTheTabsSwitchTheList() throws InterruptedException {
        openOperation();
        assertEquals("设备操作", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        // The server's orders are split into 2 switches, 5 orders and 4 settings, with 6 more
        // entries held in mCustomDatas.
        assertEquals(2, list(R.id.lv_switch_on_off).getCount());
        assertEquals(5, list(R.id.lv_order).getCount());
        assertEquals(4, list(R.id.lv_setting).getCount());
        assertEquals(6, ((DeviceOpretionFragment) host.mFragment).mCustomDatas.size());

        // The tabs reuse lv_switch_on_off: the settings tab fills it with the 4 settings, and the
        // order tab with the 5 orders.
        host.findViewById(R.id.ll_setting).performClick();
        assertEquals(4, list(R.id.lv_switch_on_off).getCount());
        host.findViewById(R.id.ll_order).performClick();
        assertEquals(5, list(R.id.lv_switch_on_off).getCount());
        // sized for its five rows, as the order list below is
        assertEquals(list(R.id.lv_order).getLayoutParams().height, list(R.id.lv_switch_on_off).getLayoutParams().height);
        assertEquals("", ((TextView) host.findViewById(R.id.tv_if_no_data)).getText().toString());

        // A refresh changes the lists only when the main thread takes its result.
        server.watch(1001).orders.remove("VK1007");
        // MainInterface is static, so the refresh is started without a reference to the fragment;
        // the server now has one setting fewer.
        DeviceOpretionFragment.MainInterface();
        // The sleep gives the request time to finish, yet the count still reads 4; only the wait
        // below, which lets the main thread run, brings it to 3.
        Thread.sleep(1000);
        assertEquals(4, list(R.id.lv_setting).getAdapter().getCount());
        waitFor(() -> list(R.id.lv_setting).getAdapter().getCount() == 3);
    }

    @Test
    public void aSwitchSendsItsNewValueAndComesBackWhenRefused() {
        openOperation();
        CheckBox refuse = row(R.id.lv_switch_on_off, "拒接陌生来电").findViewById(R.id.cb_order_switch);
        assertFalse(refuse.isChecked());
        // Checking the box sends 1, which the server stores as VK1041's OrderValue.
        refuse.performClick();
        waitFor(() -> "1".equals(order("VK1041").get("OrderValue")));

        // With a wrong password the server refuses the next order: the refusal toast appears, the
        // box is checked again and VK1040 stays 1 on the server.
        MyApplication.passWord = "wrong";
        CheckBox lowPower = row(R.id.lv_switch_on_off, "低电提醒").findViewById(R.id.cb_order_switch);
        lowPower.performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lowPower.isChecked());
        assertEquals("1", order("VK1040").get("OrderValue"));
    }

    @Test
    public void anOrderIsSentAfterItsConfirmation() {
        openOperation();
        // A row of the order list asks before it sends, and the alert's message is that order's
        // prompt.
        row(R.id.lv_order, "远程关机").performClick();
        assertEquals("确定关机吗？关机后，按SOS按键3秒设备即可开机",
                ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the positive button sends, and the server records it as terId, code and an empty
        // value.
        waitFor(() -> server.sentOrders.contains("1001 VK1140="));

        // With the server stopped the same order fails; idle() runs the main looper so the loading
        // dialog shown after confirming becomes the latest dialog.
        server.stop();
        row(R.id.lv_order, "远程关机").performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Captured before the failure so that isShowing is checked on the loading dialog rather
        // than on the alert.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void theParameterQueryReadsTheListAgain() {
        openOperation();
        row(R.id.lv_order, "查询参数").performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the query makes the server replace VK1032's value with text starting with
        // IMEI.
        waitFor(() -> ((String) order("VK1032").get("OrderValue")).startsWith("IMEI"));
        // The dialog opens with the listed value and shows the value read again.
        row(R.id.lv_order, "查询参数").performClick();
        // The alert may first show the earlier value, so the check passes only once the message
        // holds the SOS number read back; the null check covers an alert that has no message view
        // yet.
        waitFor(() -> {
            TextView message = latestAlert().findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains("SOS号码:13800138000");
        });
    }

    @Test
    public void settingsAreEditedInTheirOwnDialogs() {
        openOperation();
        row(R.id.lv_setting, "SOS号码").performClick();
        ((EditText) latestAlert().findViewById(R.id.et_msg)).setText("13600000000");
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "13600000000".equals(order("VK1007").get("OrderValue")));

        row(R.id.lv_setting, "定位间隔").performClick();
        // clickOnItem(2) picks the third interval choice, which the test expects to be stored as
        // 600 for VK1137.
        shadowOf(latestAlert()).clickOnItem(2);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "600".equals(order("VK1137").get("OrderValue")));

        row(R.id.lv_setting, "追踪模式").performClick();
        // Tracking mode goes out under code 1072 with a three-part value, so the check reads
        // sentOrders, not a stored order.
        latestAlert().findViewById(R.id.rb_tracking).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.sentOrders.contains("1001 1072=1,0,30"));
    }

    /** Opens the custom-mode dialog and picks the mode with that text. */
    private AlertDialog chooseMode(String mode) {
        row(R.id.lv_setting, "自定义模式").performClick();
        AlertDialog dialog = latestAlert();
        // rl_mode opens a popup whose content view is a ListView of mode names, found as the
        // application's latest popup.
        dialog.findViewById(R.id.rl_mode).performClick();
        ListView modes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < modes.getCount(); i++) {
            if (mode.equals(modes.getItemAtPosition(i))) {
                // Clicks with a null view; every matching item is clicked, so a repeated name
                // would be picked twice.
                modes.performItemClick(null, i, i);
            }
        }
        // Returns the custom-mode dialog still open, leaving the confirm to the caller.
        return dialog;
    }

    @Test
    public void theCustomModeDialogChecksThenSwitchesTheMode() {
        openOperation();
        // Picking the mode the watch is already in is refused with a toast, and the dialog stays
        // showing.
        AlertDialog dialog = chooseMode("正常模式");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "当前已是正常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // Dismissed here because a refused choice leaves the dialog open.
        dialog.dismiss();
        dialog = chooseMode("潜伏模式");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 潜伏模式 with none of its options ticked is refused with a toast.
        waitFor(() -> "请至少选择一种潜伏模式".equals(ShadowToast.getTextOfLatestToast()));

        dialog.dismiss();
        dialog = chooseMode("省电模式");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the tip dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("省电模式", ((TextView) tip.findViewById(R.id.tv_order_desc)).getText().toString());
        // Only the tip's confirm sends the mode, storing 3 as XN0001's value.
        tip.findViewById(R.id.tv_order_confirm).performClick();
        waitFor(() -> "3".equals(order("XN0001").get("OrderValue")));

        dialog = chooseMode("睡眠时段");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sleep = shadowOf(host).getNextStartedActivity();
        // 睡眠时段 opens SetSleepTimeActivity and passes the VK1181 order as a parcelable extra.
        assertEquals(SetSleepTimeActivity.class.getName(), sleep.getComponent().getClassName());
        assertEquals("VK1181", sleep.<DeviceOrder>getParcelableExtra("DeviceOrder").OrderCode);
    }

    @Test
    public void offlineTheTipTextsTheDataCard() {
        // MODE is stored as offline before the screen opens, so the fragment reads it when it is
        // created.
        SPUtils.putString(main, "MODE", "离线");
        subscriberId = "460200000000001";// a carrier that the app does not list
        openOperation();
        TextView tip = host.findViewById(R.id.tv_offline_tip);
        // With offline mode and that subscriber id, the tip is shown, and tapping it starts an SMS
        // to the watch's number with the mode command as its body.
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals("smsto:13900000001", sms.getDataString());
        assertEquals("MODE,97,0,0", sms.getStringExtra("sms_body"));
    }
}
