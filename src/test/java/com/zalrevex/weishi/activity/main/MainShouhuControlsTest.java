/*
 * Robolectric tests of the main screen's controls after the first watch has loaded: the side bar,
 * the locate and monitor orders, calling the watch, the map buttons and the links to other
 * screens. setUp waits for an address so that every test starts from a loaded watch 1001. click
 * taps a view and then idles the main looper. mapState reads the text of the map view's first
 * child, and sideBarOpen advances the drawer's slide before asking whether it is open.
 */
package com.zalrevex.weishi.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.deviceinfo.DeviceMobileNumActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.view.about.AboutActivity;
import com.zalrevex.weishi.view.mainytmb.message.MainPollGetMsgCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainShouhuControlsTest {

    private WatchServer server;
    private MainShouhuActivity main;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        waitFor(() -> main.tvAddress.getText().length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A tap; the next tap is taken once the main looper has run, as ButterKnife's listeners want. */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the map shows of its state: type, layers, centre and zoom. */
    private String mapState() {
        // Assumes the map area's first child is a ViewGroup whose first child is a TextView; the
        // tests read that text by its prefix, by what it contains and by the " · 16" suffix.
        return ((TextView) ((ViewGroup) main.rlMap.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Whether the side bar is open, its slide going on as each frame would move it. */
    private boolean sideBarOpen() {
        // Called from a waitFor condition, so each check steps the slide further until
        // isDrawerOpen changes.
        main.drawerLayoutUserMain.computeScroll();
        return main.drawerLayoutUserMain.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void theSideBarOpensAndCloses() {
        // The drawer gets a fixed 480 by 800 size so it has a width to slide across.
        main.drawerLayoutUserMain.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        main.drawerLayoutUserMain.layout(0, 0, 480, 800);
        click(R.id.ll_drawer_start);
        waitFor(this::sideBarOpen);
        click(R.id.ll_side_bar_hide);
        waitFor(() -> !sideBarOpen());
    }

    @Test
    public void locatingTheWatchSendsTheOrderAndMovesTheMapToIt() {
        // Before any tap, the map is centred on the watch position from the load.
        assertTrue(mapState().contains("39.9087,116.3975"));
        click(R.id.iv_device_loc);
        // Locating sends VK1050 with an empty value, shows the success toast, and the refresh time
        // moves away from the loaded one once the new position is read.
        waitFor(() -> server.sentOrders.contains("1001 VK1050="));
        waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !main.tvLocRefreshTime.getText().toString().equals("2026-12-15 08:00:00"));

        // The phone location is fed through the shadow LocationManager before the tap, and the map
        // centre then shows it with four decimals.
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(31.2);
        phone.setLongitude(121.5);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        click(R.id.iv_phone_loc);
        // The mapState message is printed if the assert fails.
        assertTrue(mapState(), mapState().contains("31.2000,121.5000"));
    }

    @Test
    public void callDialsTheWatchOrSaysItHasNoNumber() {
        click(R.id.ll_call);
        // The dial may start only after a reply, so the test waits for an activity before taking
        // it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial uses the number the server holds for the watch.
        assertEquals("tel:13900000001", dial.getDataString());

        // An empty number on the server leads to the no-number toast instead of a dial.
        server.watch(1001).mobile = "";
        click(R.id.ll_call);
        waitFor(() -> "没有获取到设备的卡号".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void monitorAsksTheWatchToCallTheAccount() {
        click(R.id.rl_monitor);
        // The monitor order carries the account's own number as its value.
        waitFor(() -> server.sentOrders.contains("1001 VK1051=13800138000"));
        waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMapButtonsChangeTheMap() {
        click(R.id.iv_map_type);
        click(R.id.ll_zoomin);
        click(R.id.ll_zoomin);
        click(R.id.ll_zoomout);
        // Map type switches to satellite; two zoom-ins and one zoom-out are a net +1, ending at
        // 16, so the start zoom was 15.
        assertTrue(mapState(), mapState().startsWith("卫星地图") && mapState().endsWith(" · 16"));
        click(R.id.iv_map_nav);
        // Navigation starts a geo: intent with the watch coordinates, labelled with the watch's
        // name.
        assertEquals("geo:39.9087,116.3975?q=39.9087,116.3975(小明的手表)",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOtherControlsOpenTheirScreens() {
        // The alert badge shows the server's count, 2 here, once loaded, and is visible.
        waitFor(() -> "2".equals(main.tvAlertCount.getText().toString()));
        assertEquals(View.VISIBLE, main.tvAlertCount.getVisibility());
        click(R.id.rl_msg_end);
        // The message centre opens in a host activity, with the fragment's class name in the
        // className extra.
        assertEquals(MainPollGetMsgCenterFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("className"));
        click(R.id.ll_no_network);
        // The no-network bar leads to the wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        click(R.id.ll_side_bar_more);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_side_bar_device_traffic_card);
        assertEquals(DeviceMobileNumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.rl_small_chat);
        // The small chat control starts no activity.
        assertFalse(shadowOf(main).peekNextStartedActivity() != null);
    }
}
