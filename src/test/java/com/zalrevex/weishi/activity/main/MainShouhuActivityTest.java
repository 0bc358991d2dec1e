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
        assertEquals(2, activity.recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.llNoNetwork.getVisibility());
    }

    @Test
    public void tappingAWatchSelectsItAndIsRememberedNextTime() {
        MainShouhuActivity activity = open();
        activity.recycler.measure(0, 0);
        activity.recycler.layout(0, 0, 500, 1000);
        activity.recycler.getChildAt(1).performClick();
        waitFor(() -> activity.tvAddress.getText().toString().startsWith("上海"));
        waitFor(() -> "节能".equals(activity.tvCurrentMode.getText().toString()));
        assertEquals("小红的手表", activity.tvDeviceTitleName.getText().toString());
        assertEquals(1002, MyApplication.terId);

        MainShouhuActivity again = open();
        assertEquals("小红的手表", again.tvDeviceTitleName.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheNoNetworkBar() {
        server.stop();
        MainShouhuActivity activity = open();
        assertEquals(View.VISIBLE, activity.llNoNetwork.getVisibility());
        assertEquals("", activity.tvDeviceTitleName.getText().toString());
    }
}
