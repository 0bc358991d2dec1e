/*
 * Robolectric tests of SetSleepTimeActivity, opened directly with a VK1181 DeviceOrder instead of
 * through the operation screen. open builds the period from hours offset from the current one, and
 * pick moves the hour wheel in a popup and confirms it. save taps save after a pause. The tests
 * then check the sent order, the stored value and the refusal toasts. setUp signs in to a fresh
 * WatchServer, sets terId to 1001 and sets MODE to 正常, and the checks rely on that state.
 */
package com.zalrevex.weishi.activity.deviceoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevex.weishi.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class SetSleepTimeActivityTest {

    private WatchServer server;
    /**
     * Taken when the test object is built; open sets periods relative to it, so whether the
     * current time falls inside the period does not depend on when the test runs.
     */
    private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        // terId is set directly, because the main screen, which sets it on load, is never opened
        // here.
        MyApplication.terId = 1001;
        SPUtils.putString(RuntimeEnvironment.getApplication(), "MODE", "正常");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SetSleepTimeActivity open(int start, int end) {
        DeviceOrder order = new DeviceOrder();
        order.OrderCode = "VK1181";
        // % 24 wraps hours past midnight and nothing is padded: at 22:00, open(hour + 5, hour + 6)
        // gives "3,4".
        order.OrderValue = start % 24 + "," + end % 24;
        order.HelpText = "设备在该时段内进入睡眠";
        return Robolectric.buildActivity(SetSleepTimeActivity.class, new Intent().putExtra("DeviceOrder", order))
                .setup().get();
    }

    /** Opens the hour wheel from the field, drags it down by that many rows and confirms. */
    private void pick(SetSleepTimeActivity activity, int fieldId, int rows) {
        activity.findViewById(fieldId).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = pop.getContentView().findViewById(R.id.wl_start_year);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // The move ends rows pixels above the down point; the asserts show 21 landing on 21:00 and
        // 31 wrapping to 07:00, so the wheel counts from 00 and wraps after 23.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 500 - rows, 0));
        pop.getContentView().findViewById(R.id.btn_ok).performClick();
    }

    /** Taps save, past the half second in which a second tap is ignored. */
    private void save(SetSleepTimeActivity activity) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(R.id.leave_button_add).performClick();
    }

    private void expectToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsTheChosenPeriod() throws Exception {
        // Five and six hours ahead keep the current hour outside the period, so the time check
        // does not refuse the save.
        SetSleepTimeActivity activity = open(hour + 5, hour + 6);
        assertEquals("设备在该时段内进入睡眠", ((TextView) activity.findViewById(R.id.tv_fly)).getText().toString());
        pick(activity, R.id.leave_start_time, 21);
        pick(activity, R.id.leave_end_time, 31);
        assertEquals("21:00", ((TextView) activity.findViewById(R.id.leave_start_time)).getText().toString());
        assertEquals("07:00", ((TextView) activity.findViewById(R.id.leave_end_time)).getText().toString());
        save(activity);
        waitFor(activity::isFinishing);
        // The sent value keeps the two-digit hours shown on screen, 21,07, unlike open's unpadded
        // input.
        assertEquals("1001 VK1181=21,07", server.sentOrders.get(server.sentOrders.size() - 1));
        assertEquals("21,07", server.watch(1001).orders.get("VK1181").get("OrderValue"));
    }

    @Test
    public void refusesWhatItChecks() throws Exception {
        // A period starting this hour contains now; the toast is read without waiting, so the
        // refusal happens during the click itself.
        SetSleepTimeActivity inside = open(hour, hour + 1);
        save(inside);
        assertEquals("当前时间在睡眠时段内，不能修改", ShadowToast.getTextOfLatestToast());

        // The preference is written through the first activity, which shares the app's preferences
        // with the next one.
        SPUtils.putString(inside, "MODE", "飞行睡眠");
        SetSleepTimeActivity asleep = open(hour + 5, hour + 6);
        save(asleep);
        assertEquals("设备已进入睡眠模式，不能设置", ShadowToast.getTextOfLatestToast());

        SPUtils.putString(inside, "MODE", "正常");
        SetSleepTimeActivity empty = open(hour + 5, hour + 6);
        ((TextView) empty.findViewById(R.id.leave_start_time)).setText("");
        save(empty);
        expectToast("开始时间不能为空");

        SetSleepTimeActivity equal = open(hour + 5, hour + 6);
        // Both wheels moved 3 rows land on the same hour, so start equals end.
        pick(equal, R.id.leave_start_time, 3);
        pick(equal, R.id.leave_end_time, 3);
        save(equal);
        expectToast("开始时间不能等于结束时间");
        assertFalse(equal.isFinishing());
        // None of the four saves reached the server.
        assertEquals(0, server.sentOrders.size());
    }
}
