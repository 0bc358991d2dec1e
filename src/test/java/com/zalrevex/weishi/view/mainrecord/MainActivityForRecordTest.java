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
import com.zalrevex.weishi.view.mainytmb.location.MainLocationServerFragment;
import com.zalrevex.weishi.view.mainytmb.message.MainPollGetMsgCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityForRecordTest {

    private WatchServer server;
    private MainActivityForRecord home;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        // The watch is chosen on the main screen, which keeps it for the other screens.
        MainShouhuActivity main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        waitFor(() -> "正常".equals(SPUtils.getString(main, "MODE", "")));
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.onDestroy();
        }
        server.stop();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void open() {
        home = Robolectric.buildActivity(MainActivityForRecord.class).setup().get();
        waitFor(() -> text(R.id.tv_location_text).length() > 0);
    }

    @Test
    public void showsTheSavedWatchsPosition() {
        open();
        waitFor(() -> text(R.id.tv_title).length() > 0);
        assertEquals("小明的手表", text(R.id.tv_title));
        assertEquals("北京市东城区东长安街1号", text(R.id.tv_location_text).replace("\n", ""));
        assertEquals("86%", text(R.id.tv_dian_liang_bai_fen_bi));
        assertEquals("12-15 08:00", text(R.id.tv_time_text));
        assertEquals("正常", MainActivityForRecord.currentMode);
    }
}
