/*
 * Tests the student-card screens under Robolectric with the WatchServer stub. It covers choosing a
 * work mode together with a duration, a mode refused because of a bad password, and the list of
 * approved leaves with its detail screen and a reload that fails. Each test signs in and fixes
 * terId at 1001, so the orders the app sends are recorded in sentOrders under that watch.
 */
package com.zalrevex.weishi.view.mainstudentcard.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.view.mainstudentcard.main.approvecenter.ApproveAlreadyCenterFragment;
import com.zalrevex.weishi.view.mainstudentcard.main.leavefragment.LeaveDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class StudentCardTest {

    private WatchServer server;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        // terId is set after signIn, so the orders below carry 1001.
        MyApplication.terId = 1001;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fresh row view is built from the adapter instead of finding an attached child, so clicks
     * and visibility checks work before the list lays out its children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theWorkModeIsChangedForAWhile() {
        MainWorkModeActivity modes = Robolectric.buildActivity(MainWorkModeActivity.class).setup().get();
        ListView list = modes.findViewById(R.id.lv_work_mode_choose);
        assertEquals(3, list.getCount());
        // The mark starts on row 0, and the end of the test checks that it has moved to row 2.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_work_mode_chosen).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.tv_work_mode_chosen).getVisibility());

        row(list, 0).performClick();
        // Picking the mode already in use opens no dialog. The first recorded order later belongs
        // to row 2, so this click sent nothing either.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        row(list, 2).performClick();
        AlertDialog durations = ShadowAlertDialog.getLatestAlertDialog();
        // The durations list is the first child of the dialog's custom frame, and item 1 is
        // picked.
        ListView times = (ListView) ((ViewGroup) durations.getWindow().getDecorView().findViewById(android.R.id.custom)).getChildAt(0);
        times.performItemClick(null, 1, 1);
        // The order goes to the stub in the background, and the screen finishes with RESULT_OK
        // once the order has gone through.
        waitFor(modes::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modes).getResultCode());
        // The stub records the exact order text built from row 2 and duration item 1.
        assertEquals("1001 1127=1,0,60", server.sentOrders.get(0));
        // A new screen reads the chosen mode back, so the mark now sits on row 2.
        ListView again = Robolectric.buildActivity(MainWorkModeActivity.class).setup().get().findViewById(R.id.lv_work_mode_choose);
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.tv_work_mode_chosen).getVisibility());
    }

    @Test
    public void aRefusedModeStaysWithTheServersMessage() {
        // With a wrong password the stub refuses, and its error message is shown as a toast.
        MyApplication.passWord = "wrong";
        MainWorkModeActivity modes = Robolectric.buildActivity(MainWorkModeActivity.class).setup().get();
        ListView list = modes.findViewById(R.id.lv_work_mode_choose);
        row(list, 1).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modes.isFinishing());
        // The screen stays open, and no order reaches the stub.
        assertTrue(server.sentOrders.isEmpty());
    }

    @Test
    public void theApprovedLeavesAreListedNewestFirstAndOpen() {
        Intent intent = new Intent().putExtra("title", "审批中心")
                .putExtra("className", ApproveAlreadyCenterFragment.class.getName());
        FragmentContentActivity host = Robolectric.buildActivity(FragmentContentActivity.class, intent).setup().get();
        ListView leaves = host.findViewById(R.id.leave_listview);
        // The leaves load in the background, and the stub serves two rows.
        waitFor(() -> leaves.getCount() == 2);
        View first = row(leaves, 0);
        assertEquals("1", text(first, R.id.le_id));
        assertEquals("12.10", text(first, R.id.le_shenqing));
        assertEquals("事假", text(first, R.id.le_shiyou));
        assertEquals("病假", text(row(leaves, 1), R.id.le_shiyou));

        // Clicking a row starts the detail screen for a result. That intent is then used to build
        // a LeaveDetailActivity so its shown fields can be checked.
        leaves.performItemClick(first, 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivityForResult().intent;
        LeaveDetailActivity screen = Robolectric.buildActivity(LeaveDetailActivity.class, detail).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tv_plain_content)).getText().toString();
        assertTrue(shown, shown.contains("小明 (三年级二班), 事假"));
        assertTrue(shown, shown.contains("approve: approve"));

        // a reload asked for before a tab has its view waits for the view; a failed one keeps the rows
        ApproveAlreadyCenterFragment.isRefrash = true;
        new ApproveAlreadyCenterFragment().setUserVisibleHint(true);
        // With the stub stopped, the reload on the visible tab fails.
        server.stop();
        host.mFragment.setUserVisibleHint(true);
        // The loading footer is hidden once the failed reload ends, and the adapter still holds
        // the two earlier rows.
        waitFor(() -> host.findViewById(R.id.load_history_data).getVisibility() == View.GONE);
        assertEquals(2, leaves.getAdapter().getCount());
    }
}
