/*
 * Drives the device info screens under Robolectric against a local WatchServer. Each test signs
 * in, opens the main screen and waits for the first watch to be selected. It then acts through
 * views and checks both the screen and the server's record of the watch. Screens are built from
 * the intents the previous screen started, and results are handed back by calling onActivityResult
 * directly, since separately built activities do not pass results to each other.
 */
package com.zalrevex.weishi.activity.deviceinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.main.MainShouhuActivity;
import com.zalrevex.weishi.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.AppStart;
import stub.WatchServer;

/**
 * Robolectric runs the activities on the JVM with Android shadows, so no device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    private WatchServer server;
    private MainShouhuActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so changes made in one test never reach another.
        server = WatchServer.start();
        // Sign-in must come before the main screen is built.
        AppStart.signIn(server);
        main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        // The watch list loads in the background; the selection of 1001 shows that it has arrived.
        waitFor(() -> MyApplication.terId == 1001);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start its own server.
        server.stop();
    }

    /** Opens the device info screen from the main screen's side bar, as a person would. */
    private DeviceInfoActivity openInfo() {
        main.findViewById(R.id.ll_side_bar_device_info).performClick();
        // Captures the intent the side bar started, extras included, so the real screen can be
        // built from it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        // The SIM number loads after the screen opens, so the test waits for it before reading any
        // field.
        waitFor(() -> info.tvDeviceInfoDeviceSimNum.getText().length() > 0);
        return info;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsTheSelectedWatch() {
        DeviceInfoActivity info = openInfo();
        // The expected values are the server's starting record for watch 1001.
        assertEquals("小明的手表", info.tvDeviceInfoDeviceNickname.getText().toString());
        assertEquals("13900000001", info.tvDeviceInfoDeviceSimNum.getText().toString());
        assertEquals("860000000000011", info.tvDeviceInfoDeviceImei.getText().toString());
    }

    @Test
    public void renamesTheWatchAndTheAppFollows() {
        DeviceInfoActivity info = openInfo();
        info.rlDeviceInfoNickname.performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        // The editor is handed the current nickname.
        assertEquals("小明的手表", intent.getStringExtra("nickname"));

        DeviceNicknameActivity editor = open(DeviceNicknameActivity.class, intent);
        editor.etMobileNum.setText("小明的新手表");
        editor.tvHeadSave.performClick();
        waitFor(editor::isFinishing);
        // 122 is the code the nickname editor sets on success, and it is fed to the info screen
        // below.
        assertEquals(122, shadowOf(editor).getResultCode());
        assertEquals("小明的新手表", server.watch(1001).info.get("TerName"));

        // The result is delivered by hand, with the request code the info screen used.
        info.onActivityResult(DeviceInfoActivity.REQUEST_NICKNAME, 122, shadowOf(editor).getResultIntent());
        assertEquals("小明的新手表", info.tvDeviceInfoDeviceNickname.getText().toString());
        // The selected watch's name in MyApplication changes as well, not just the label.
        assertEquals("小明的新手表", MyApplication.terName);
    }

    @Test
    public void aRefusedRenameShowsTheServersMessageAndStays() {
        // A wrong password makes the server refuse the request.
        MyApplication.passWord = "wrong";
        DeviceNicknameActivity editor = open(DeviceNicknameActivity.class, new Intent().putExtra("nickname", "x"));
        editor.tvHeadSave.performClick();
        // The toast shows the server's refusal message as given.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the editor stays open and the server keeps the old name.
        assertFalse(editor.isFinishing());
        assertEquals("小明的手表", server.watch(1001).info.get("TerName"));
    }

    @Test
    public void changesTheSimNumberAndRefusesATooShortOne() {
        DeviceInfoActivity info = openInfo();
        info.rlDeviceInfoDeviceSimNum.performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        DeviceMobileNumActivity editor = open(DeviceMobileNumActivity.class, intent);

        // A one-digit number is turned down by the editor before any request: the toast asks for
        // 11 digits and the server keeps the old number.
        editor.etMobileNum.setText("1");
        editor.tvHeadSave.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000001", server.watch(1001).mobile);

        editor.etMobileNum.setText("13911112222");
        editor.tvHeadSave.performClick();
        waitFor(editor::isFinishing);
        assertEquals("13911112222", server.watch(1001).mobile);
        // 124 is the SIM editor's success code.
        info.onActivityResult(DeviceInfoActivity.REQUEST_SIM_NUM, 124, shadowOf(editor).getResultIntent());
        assertEquals("13911112222", info.tvDeviceInfoDeviceSimNum.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsAndDeletesThePicture() {
        DeviceInfoActivity info = openInfo();
        Uri picture = Uri.parse("content://pictures/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // The content resolver serves these bytes for the picture address, as a gallery would.
        shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
        info.rlDeviceInfoAvator.performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the choice dialog picks a picture; item 1, used below, deletes it.
        shadowOf(choices).clickOnItem(0);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The pick goes through ACTION_GET_CONTENT, and the test answers it itself.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        info.onActivityResult(DeviceInfoActivity.REQUEST_PICTURE, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> server.watch(1001).picture != null);
        // The server must hold exactly the registered bytes, so the upload sends the file
        // unchanged.
        assertArrayEquals(bytes, server.watch(1001).picture);
        // The picture the server now has replaces the placeholder.
        waitFor(() -> info.ivDeviceInfoAvator.getDrawable().getIntrinsicWidth() == 3);

        info.rlDeviceInfoAvator.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Deletion happens in the background, so the test waits until the server has dropped the
        // picture.
        waitFor(() -> server.watch(1001).picture == null);
        assertNull(server.watch(1001).picture);
    }

    @Test
    public void unbindingClosesTheScreenAndTheMainScreenDropsTheWatch() {
        DeviceInfoActivity info = openInfo();
        info.btnUnbind.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        // The server's record shows the watch as no longer bound.
        assertFalse(server.watch(1001).bound);

        // Hands main the RESULT_OK that the info screen returns when it closes after unbinding.
        shadowOf(main).receiveResult(new Intent(main, DeviceInfoActivity.class), Activity.RESULT_OK, null);
        // Main reloads its list and selects the remaining watch, 1002.
        waitFor(() -> MyApplication.terId == 1002);
        RecyclerView watches = main.findViewById(R.id.recycler);
        // Only one watch is left in the list, and its name shows in the title.
        assertEquals(1, watches.getAdapter().getItemCount());
        assertEquals("小红的手表", ((TextView) main.findViewById(R.id.tv_device_title_name)).getText().toString());
    }
}
