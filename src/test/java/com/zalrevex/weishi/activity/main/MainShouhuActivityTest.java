/*
 * Robolectric tests of the main screen loading the signed-in account's watches from a WatchServer.
 * open builds the activity and waits until either an address shows or the no-network bar appears,
 * so a test continues after a load has ended either way. The tests check the first watch's fields
 * and the stored MODE, and that tapping the second watch switches terId and is kept when the
 * screen opens again. They also check that the no-network bar follows the outcome of the latest
 * load.
 */
package com.zalrevex.weishi.activity.main;

import static org.junit.Assert.assertEquals;
import static stub.AppStart.waitFor;

import android.view.View;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainShouhuActivityTest {

    private WatchServer server;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainShouhuActivity open() {
        MainShouhuActivity activity = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        waitFor(() -> activity.tvAddress.getText().length() > 0 || activity.llNoNetwork.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void loadsTheFirstWatch() {
        MainShouhuActivity activity = open();
        waitFor(() -> activity.tvCurrentMode.getText().length() > 0);
        assertEquals("小明的手表", activity.tvDeviceTitleName.getText().toString());
        assertEquals("正常", activity.tvCurrentMode.getText().toString());
        assertEquals("正常", SPUtils.getString(activity, "MODE", ""));
        assertEquals("北京市东城区东长安街1号", activity.tvAddress.getText().toString());
        assertEquals("86%", activity.tvBattaryLeverPercent.getText().toString());
        // One recycler item per watch on the account.
        assertEquals(2, activity.recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.llNoNetwork.getVisibility());
    }

    @Test
    public void tappingAWatchSelectsItAndIsRememberedNextTime() {
        MainShouhuActivity activity = open();
        activity.recycler.measure(0, 0);
        // The recycler has no children until it is measured and laid out; 500 by 1000 leaves room
        // for both items, so getChildAt(1) exists.
        activity.recycler.layout(0, 0, 500, 1000);
        activity.recycler.getChildAt(1).performClick();
        waitFor(() -> activity.tvAddress.getText().toString().startsWith("上海"));
        waitFor(() -> "节能".equals(activity.tvCurrentMode.getText().toString()));
        assertEquals("小红的手表", activity.tvDeviceTitleName.getText().toString());
        // terId is static and carries over to every later activity in the test.
        assertEquals(1002, MyApplication.terId);

        MainShouhuActivity again = open();
        // A new activity shows the second watch without any tap, so the choice outlives the first
        // activity.
        assertEquals("小红的手表", again.tvDeviceTitleName.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheNoNetworkBarUntilALoadSucceeds() throws Exception {
        // The server is stopped before the activity is built, so the first load fails and leaves
        // the title empty.
        server.stop();
        ActivityController<MainShouhuActivity> controller = Robolectric.buildActivity(MainShouhuActivity.class).setup();
        MainShouhuActivity activity = controller.get();
        waitFor(() -> activity.llNoNetwork.getVisibility() == View.VISIBLE);
        assertEquals("", activity.tvDeviceTitleName.getText().toString());

        // Back from the network settings with the server reachable: the watches load.
        server = WatchServer.start();
        AppStart.signIn(server);
        // Running onResume again is what starts the reload once the server is back.
        controller.pause().resume();
        waitFor(() -> activity.tvAddress.getText().length() > 0);
        assertEquals(2, activity.recycler.getAdapter().getItemCount());

        // A tap that fails shows the bar; the next one that loads hides it.
        server.stop();
        activity.recycler.measure(0, 0);
        activity.recycler.layout(0, 0, 500, 1000);
        activity.recycler.getChildAt(1).performClick();
        waitFor(() -> activity.llNoNetwork.getVisibility() == View.VISIBLE);
        server = WatchServer.start();
        AppStart.signIn(server);
        // Clearing the address lets the wait below tell this load apart from the earlier one.
        activity.tvAddress.setText("");
        // The recycler was laid out before, so the same child is tapped again.
        activity.recycler.getChildAt(1).performClick();
        waitFor(() -> activity.tvAddress.getText().length() > 0);
        assertEquals(View.GONE, activity.llNoNetwork.getVisibility());
    }
}
