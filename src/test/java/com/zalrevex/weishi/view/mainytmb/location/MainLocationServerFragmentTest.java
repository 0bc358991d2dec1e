/*
 * Checks the watch location screen, MainLocationServerFragment hosted in FragmentContentActivity,
 * against the WatchServer stub. It covers the info window, the map controls, locating by mode, the
 * one-key fence, the more menu and street view. setUp signs in and builds the main screen until it
 * selects watch 1001. open builds a fresh host whenever a test needs the screen to load again, for
 * example after the stub's watch fields or order values are changed. The map is read through a
 * text child of the map view that summarises its state.
 */
package com.zalrevex.weishi.view.mainytmb.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.fragmentcontent.FragmentContentActivity;
import com.zalrevex.weishi.activity.main.MainShouhuActivity;
import com.zalrevex.weishi.activity.maplocationabout.StreetViewActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.entity.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainLocationServerFragmentTest {

    private WatchServer server;
    private FragmentContentActivity host;
    private MainLocationServerFragment location;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        // The main screen is built only for its side effect of choosing the watch, and terId
        // reaching 1001 shows that it has.
        MainShouhuActivity main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        waitFor(() -> MyApplication.terId == 1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the location screen as the host does and waits for the watch's info window. */
    private void open() {
        Intent intent = new Intent().putExtra("title", "小明的手表")
                .putExtra("className", MainLocationServerFragment.class.getName());
        host = Robolectric.buildActivity(FragmentContentActivity.class, intent).setup().get();
        // mFragment is the fragment the host created from the className extra.
        location = (MainLocationServerFragment) host.mFragment;
        waitFor(() -> text(R.id.tv5_map_item).length() > 0);
    }

    private String text(int id) {
        View view = host.findViewById(id);
        // A missing view reads as an empty string, so waitFor can poll before the info window
        // exists without a null error.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** What the map shows of its state: type, layers, centre, zoom and fence. */
    private String mapState() {
        // The map view is the first child of rl_parent, and its first child is the TextView
        // holding the state summary.
        ViewGroup map = (ViewGroup) ((ViewGroup) host.findViewById(R.id.rl_parent)).getChildAt(0);
        return ((TextView) map.getChildAt(0)).getText().toString();
    }

    private List<Map<String, Object>> fences() {
        return server.watch(1001).fences;
    }

    @Test
    public void showsTheWatchInItsInfoWindow() {
        open();
        assertEquals("小明的手表", text(R.id.tv_title));
        assertEquals("地址：北京市东城区东长安街1号", text(R.id.tv5_map_item));
        assertEquals("设备状态：正常", text(R.id.tv_map_item));
        assertEquals("86%", text(R.id.power_text));
        assertEquals("定位方式：GPS", text(R.id.tv3_map_item));
        // The map state shows the watch's coordinates to four decimals.
        assertTrue(mapState().contains("39.9087,116.3975"));
    }

    @Test
    public void theMapControlsChangeTheMap() {
        open();
        host.findViewById(R.id.rl_zoomin).performClick();
        host.findViewById(R.id.rl_lukuang).performClick();
        host.findViewById(R.id.rl_map_type).performClick();
        // One zoom-in gives 16, so the screen started at 15, and the two zoom-outs below bring it
        // to 14. Both the satellite type and traffic appear in the summary.
        assertEquals("卫星地图 · 路况 · 39.9087,116.3975 · 16", mapState());
        host.findViewById(R.id.rl_zoomout).performClick();
        host.findViewById(R.id.rl_zoomout).performClick();
        assertTrue(mapState().endsWith(" · 14"));

        host.findViewById(R.id.rl_more_gongneng).performClick();
        // The more-functions panel must be open before its buttons are clicked.
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_more_gongneng_content).getVisibility());
        host.findViewById(R.id.rl_zhuiche_daohang).performClick();
        Intent nav = shadowOf(host).getNextStartedActivity();
        // Navigation uses a geo URI carrying the watch's position, with its name as the label.
        assertEquals("geo:39.9087,116.3975?q=39.9087,116.3975(小明的手表)", nav.getDataString());

        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(31.2);
        phone.setLongitude(121.5);
        // A phone position is fed to the shadow location manager, and the my-location button then
        // moves the map centre to it.
        shadowOf((LocationManager) host.getSystemService(LOCATION_SERVICE)).simulateLocation(phone);
        host.findViewById(R.id.rl_my_location_click).performClick();
        waitFor(() -> mapState().contains("31.2000,121.5000"));
    }

    @Test
    public void locatingTheWatchFollowsItsMode() {
        open();
        host.findViewById(R.id.rl_car_choose).performClick();
        // The first press sends the locate order to the stub.
        waitFor(() -> server.sentOrders.contains("1001 VK1050="));
        host.findViewById(R.id.rl_car_choose).performClick();
        waitFor(() -> "查询太频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A second press this soon is refused with a toast, and the stub still holds only one
        // order.
        assertEquals(1, server.sentOrders.size());

        // Changing the stored value of order XN0001 changes how the screen locates. open rebuilds
        // the host so the new value is read.
        server.watch(1001).orders.get("XN0001").put("OrderValue", "c");
        open();
        host.findViewById(R.id.rl_car_choose).performClick();
        Dialog sleeping = ShadowDialog.getLatestDialog();
        // With this value, locating shows a tip dialog instead of sending an order.
        assertEquals("设备处于睡眠模式，无法获取位置", ((TextView) sleeping.findViewById(R.id.tv_order_tip)).getText().toString());

        server.watch(1001).orders.get("XN0001").put("OrderValue", "e");
        open();
        host.findViewById(R.id.rl_car_choose).performClick();
        // With this value, confirming the dialog starts an SMS to the watch's number instead of
        // sending a server order.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_confirm).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals("smsto:13900000001", sms.getDataString());
        assertEquals("MODE,97,0,0", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theOneKeyFenceIsMadeFoundAgainAndDeleted() {
        open();
        host.findViewById(R.id.rl_yijianweilan).performClick();
        // The stub starts with two fences, so a third appears once the one-key fence is saved.
        waitFor(() -> fences().size() == 3);
        Map<String, Object> fence = fences().get(2);
        assertEquals(true, fence.get("IsOneKey"));
        // The fence is saved with a 300 metre radius, centred on the watch's latitude.
        assertEquals(300, fence.get("Meter"));
        assertEquals(39.9087, (Double) fence.get("Lat"), 1e-6);
        waitFor(() -> mapState().contains("围栏300米"));
        // The button text turns red while a one-key fence exists.
        assertEquals(host.getColor(R.color.text_red), ((TextView) host.findViewById(R.id.esiv_one_key_fence_text)).getCurrentTextColor());

        // Reopening checks that the fence is found again from the stub rather than only kept in
        // memory.
        open();
        waitFor(() -> mapState().contains("围栏300米"));
        // With a fence present, the same button asks to delete it. Confirming removes it from the
        // stub and from the map, and the text goes back to grey.
        host.findViewById(R.id.rl_yijianweilan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> fences().size() == 2);
        waitFor(() -> !mapState().contains("围栏"));
        assertEquals(host.getColor(R.color.main_graw), ((TextView) host.findViewById(R.id.esiv_one_key_fence_text)).getCurrentTextColor());

        // With the stub stopped, the fence request fails: the loading dialog is dismissed and a
        // network-failure toast is shown.
        server.stop();
        host.findViewById(R.id.rl_yijianweilan).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void theMoreMenuOpensTheFenceAndTrackScreens() {
        open();
        host.findViewById(R.id.rl_dianziweilan).performClick();
        // The fence list is started for a result, and its intent builds the fence screen, which
        // lists the stub's fences by name.
        Intent list = shadowOf(host).getNextStartedActivityForResult().intent;
        ElectronicFenceActivity fenceList = Robolectric.buildActivity(ElectronicFenceActivity.class, list).setup().get();
        waitFor(() -> ((TextView) fenceList.findViewById(R.id.tv_plain_content)).getText().toString().contains("学校"));
        assertTrue(((TextView) fenceList.findViewById(R.id.tv_plain_content)).getText().toString().contains("家 ("));

        host.findViewById(R.id.rl_guiji_huifang).performClick();
        Intent track = shadowOf(host).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), track.getComponent().getClassName());
        // The playback screen is built from the started intent and shows the watch name it was
        // given.
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, track).setup().get();
        assertTrue(((TextView) playback.findViewById(R.id.tv_plain_content)).getText().toString().contains("TerName: 小明的手表"));

        host.findViewById(R.id.rl_xingzeng_weilan).performClick();
        // The new-fence choices are reached through the parent of the first text1 item, and child
        // 1 opens the polygon fence screen.
        ViewGroup choices = (ViewGroup) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.text1).getParent();
        choices.getChildAt(1).performClick();
        assertEquals(AddFencePolygonActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void streetViewShowsThePanoramaWhereThereIsOne() {
        open();
        host.findViewById(R.id.rl_street).performClick();
        Intent street = shadowOf(host).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());
        StreetViewActivity view = Robolectric.buildActivity(StreetViewActivity.class, street).setup().get();
        assertEquals("全景", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup pano = view.findViewById(R.id.rl_quanjin);
        // The panorama text carries the watch name and the position the street view screen
        // received.
        assertEquals("小明的手表附近的街景 (39.9087,116.3975)", ((TextView) pano.getChildAt(0)).getText().toString());

        // The test expects watch 1002 to have no panorama near its position, so the screen shows a
        // toast and starts nothing.
        MyApplication.terId = 1002;
        open();
        host.findViewById(R.id.rl_street).performClick();
        waitFor(() -> "亲！当前位置附近没有街景哦...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Alias for Context.LOCATION_SERVICE, used when the test asks the host for the location
     * manager.
     */
    private static final String LOCATION_SERVICE = android.content.Context.LOCATION_SERVICE;
}
