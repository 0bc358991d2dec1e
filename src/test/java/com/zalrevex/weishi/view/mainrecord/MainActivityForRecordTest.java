/*
 * Runs MainActivityForRecord under Robolectric against the WatchServer stub. Each test signs in,
 * lets the main screen pick the watch and store its mode, then builds the record screen and checks
 * what it shows and what its buttons start or send. Most checks poll with waitFor on view text,
 * dialogs or the stub's recorded state, because the screen loads its data in the background. The
 * stub's fields, such as geocoderDown, a watch's mobile number and sentOrders, both shape the
 * answers the screen gets and record the orders it sends.
 */
package com.zalrevex.weishi.view.mainrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.activity.main.MainShouhuActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.TimeUtil;
import com.zalrevex.weishi.view.mainytmb.location.MainLocationServerFragment;
import com.zalrevex.weishi.view.mainytmb.message.MainPollGetMsgCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityForRecordTest {

    private WatchServer server;
    /**
     * Set by each test, either through open or directly; tearDown destroys it only when a test
     * created one.
     */
    private MainActivityForRecord home;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        // The watch is chosen on the main screen, which keeps it for the other screens.
        MainShouhuActivity main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        // Waiting for MODE to be stored makes sure the main screen has finished loading the watch
        // before any record screen is built.
        waitFor(() -> "正常".equals(SPUtils.getString(main, "MODE", "")));
        // Checked today already: only the update test checks again.
        SPUtils.putLong(main, "checkUpdateTime", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        if (home != null) {
            // The activity is destroyed before the stub stops, so its lifecycle ends while the
            // server still answers.
            home.onDestroy();
        }
        server.stop();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void open() {
        home = Robolectric.buildActivity(MainActivityForRecord.class).setup().get();
        // A non-empty location text is taken as the sign that the first load has finished.
        waitFor(() -> text(R.id.tv_location_text).length() > 0);
    }

    @Test
    public void showsTheSavedWatchsPosition() {
        open();
        waitFor(() -> text(R.id.tv_title).length() > 0);
        assertEquals("小明的手表", text(R.id.tv_title));
        // Newlines are removed so the check holds however the view wraps the address.
        assertEquals("北京市东城区东长安街1号", text(R.id.tv_location_text).replace("\n", ""));
        assertEquals("86%", text(R.id.tv_dian_liang_bai_fen_bi));
        assertEquals("12-15 08:00", text(R.id.tv_time_text));
        // currentMode is static, so it is read on the class rather than on the screen instance.
        assertEquals("正常", MainActivityForRecord.currentMode);
    }

    @Test
    public void withoutAnAddressThePositionIsAskedForAgainOnlyAFewTimes() {
        server.geocoderDown = true;
        // The activity is built without open, because open waits for a location text that never
        // arrives while the geocoder is down.
        home = Robolectric.buildActivity(MainActivityForRecord.class).setup().get();
        long settled = System.currentTimeMillis() + 3000;
        // Here waitFor serves only as a plain three-second wait.
        waitFor(() -> System.currentTimeMillis() > settled);
        // This is a snapshot of how many dialogs have been shown once the screen has settled.
        int tasks = ShadowDialog.getShownDialogs().size();
        long later = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > later);
        // The count is unchanged two seconds later, so no further request dialog appeared and the
        // retries have stopped.
        assertEquals(tasks, ShadowDialog.getShownDialogs().size());
        assertEquals("", text(R.id.tv_location_text));
    }

    private AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callOutDialsTheWatchOrSetsItsNumber() {
        open();
        home.findViewById(R.id.iv_call_out).performClick();
        // The number comes from stub watch 1001, and the message must match exactly, newline
        // included.
        waitFor(() -> latestAlert() != null && "设备电话卡号码：\n13900000001".equals(shadowOf(latestAlert()).getMessage()));
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // getNextStartedActivity removes the intent it returns, so later reads see only activities
        // started after this one.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // With the stored number cleared, the same button asks for a number instead of offering to
        // dial.
        server.watch(1001).mobile = "";
        // The reset keeps latestAlert from returning the first dialog while the test waits for the
        // second.
        ShadowAlertDialog.reset();
        home.findViewById(R.id.iv_call_out).performClick();
        waitFor(() -> latestAlert() != null && "设置设备语音卡号码:".equals(shadowOf(latestAlert()).getTitle()));
        AlertDialog set = latestAlert();
        // The edit field has no id the test can use, so it is found by walking the dialog's view
        // tree.
        EditText number = findEditText(set.getWindow().getDecorView());
        number.setText("13912");
        press(set, AlertDialog.BUTTON_POSITIVE);
        // The five-digit entry is rejected with a toast, and the stub's number stays empty, so
        // nothing was sent. The same dialog is then used again for the eleven-digit entry.
        assertEquals("当前只支持11位语音卡号，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.watch(1001).mobile);
        number.setText("13912345678");
        press(set, AlertDialog.BUTTON_POSITIVE);
        // The valid number reaches the stub in the background, so the test polls for it.
        waitFor(() -> "13912345678".equals(server.watch(1001).mobile));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void callInAsksTheWatchToCallAFamilyMember() {
        open();
        // The test waits for the mode to load before it clicks.
        waitFor(() -> "正常".equals(MainActivityForRecord.currentMode));
        home.findViewById(R.id.iv_call_in).performClick();
        waitFor(() -> latestAlert() != null && findList(latestAlert().getWindow().getDecorView()) != null);
        ListView numbers = findList(latestAlert().getWindow().getDecorView());
        // Family entries come from the stub as name:number, and the one checked sits at position
        // 1.
        assertEquals("妈妈:13700000002", numbers.getItemAtPosition(1));
        // The click selects that entry, and the positive button then confirms it.
        numbers.performItemClick(null, 1, 1);
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // sentOrders records each order as the watch id, a space, then the order text.
        waitFor(() -> server.sentOrders.contains("1001 VK1051=13700000002"));
    }

    /**
     * Same depth-first search as findEditText, but for the first ListView.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theButtonsOpenTheirScreens() {
        open();
        home.findViewById(R.id.iv_record_btn).performClick();
        // Each click starts its activity at once, so the intent is read without waiting, and each
        // read removes it.
        assertEquals(RecordListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_loaction).performClick();
        Intent location = shadowOf(home).getNextStartedActivity();
        // Screens hosted in FragmentContentActivity are told apart by the className extra, which
        // names the fragment to show.
        assertEquals(FragmentContentActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(MainLocationServerFragment.class.getName(), location.getStringExtra("className"));
        home.findViewById(R.id.iv_alerm_msg).performClick();
        assertEquals(MainPollGetMsgCenterFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("className"));

        home.findViewById(R.id.iv_zhui_zong).performClick();
        // This button asks for confirmation first, and only the positive button starts the view
        // intent.
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://map.baidu.com/zt/client/index/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAlarmsAreListedCountedAndMarkedRead() throws InterruptedException {
        open();
        // The stub serves two unread alarms, so the count reads 2 once the first fetch is done.
        waitFor(() -> "2".equals(text(R.id.tv_alert_count)));
        ListView alarms = home.findViewById(R.id.lv_alerm_msg);
        assertEquals(2, alarms.getCount());
        // Building a row checks that the adapter inflates the alarm layout together with its
        // message view.
        assertTrue(alarms.getAdapter().getView(0, null, alarms).findViewById(R.id.tv_alert_msg) != null);

        home.findViewById(R.id.tv_alert_count).performClick();
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Confirming marks every alarm read: the count is hidden, the list empties, and the local
        // table keeps no unread entries for the user.
        assertEquals(View.GONE, home.findViewById(R.id.tv_alert_count).getVisibility());
        assertEquals(0, alarms.getCount());
        assertEquals(0, new com.zalrevex.weishi.dao.poll.getpush.PushMsgPollDao(home)
                .getAllPushMsgByUserIdUnRead(MyApplication.userId).size());

        // A new alarm, stamped after the second in which the last fetch ended, arrives with the next poll.
        Thread.sleep(1100);
        server.alarm(TimeUtil.getStringFromLong(System.currentTimeMillis()) + " 小明的手表:SOS");
        // The long sleep gives the screen's own polling time to run before waitFor begins checking
        // for the one new alarm.
        Thread.sleep(19000);
        waitFor(() -> alarms.getCount() == 1);
    }

    @Test
    public void theMessageCenterListsTheAlarmsNewestFirstAndMarksThemRead() {
        open();
        waitFor(() -> "2".equals(text(R.id.tv_alert_count)));
        Intent intent = new Intent().putExtra("title", "消息中心")
                .putExtra("className", MainPollGetMsgCenterFragment.class.getName());
        // The centre is opened directly, with the same extras a host intent would carry.
        FragmentContentActivity center = Robolectric.buildActivity(FragmentContentActivity.class, intent).setup().get();
        ListView list = (ListView) center.mFragment.getView();
        assertEquals(2, list.getCount());
        // The first row must end with this alarm text, which the test expects to be the newest
        // one.
        assertTrue(((String) list.getItemAtPosition(0)).endsWith("低电报警"));
        // Opening the centre on its own is enough to leave no unread alarm in the local table.
        assertEquals(0, new com.zalrevex.weishi.dao.poll.getpush.PushMsgPollDao(center)
                .getAllPushMsgByUserIdUnRead(MyApplication.userId).size());
    }

    @Test
    public void theDailyUpdateCheckOffersTheNewVersionAndBackTwiceLeaves() {
        // Zeroing checkUpdateTime undoes the stamp from setUp, so this opening checks for an
        // update.
        SPUtils.putLong(RuntimeEnvironment.getApplication(), "checkUpdateTime", 0);
        open();
        waitFor(() -> latestAlert() != null && "发现新版本 1.1".equals(shadowOf(latestAlert()).getTitle()));
        // The check stores a new timestamp once it has run.
        assertTrue(SPUtils.getLong(home, "checkUpdateTime", 0) > 0);
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the stub's download address in a view intent.
        assertEquals(server.url() + "app/download", shadowOf(home).getNextStartedActivity().getDataString());

        // The first back press starts nothing. The second starts the home screen, which leaves the
        // app.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(shadowOf(home).peekNextStartedActivity() != null);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
