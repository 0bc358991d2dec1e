/*
 * Lists the selected watch's fences as lines of text. The fence request runs on an io thread, and
 * then each fence is shown through showLine on the UI thread.
 */
package com.zalrevex.weishi.view.mainytmb.location;

import android.os.Bundle;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;
import com.zalrevex.weishi.biz.BaiduMapBiz;
import com.zalrevex.weishi.entity.TerFence;
import com.zalrevex.weishi.util.HttpUtil;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** The selected watch's fences. */
public class ElectronicFenceActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_electronic_fence;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread before the work is scheduled, and used only by that
        // background task.
        final HttpUtil http = new HttpUtil(this);
        Schedulers.io().scheduleDirect(() -> {
            // getFenceMessage returns the list directly, so this io thread waits for the server;
            // the false argument is passed as it stands.
            final List<TerFence> fences = new BaiduMapBiz().getFenceMessage(http, false);
            // showLine runs on the UI thread only after the whole list has arrived, in the order
            // getFenceMessage returned it.
            runOnUiThread(() -> {
                for (TerFence fence : fences) {
                    showLine(fence.toString());
                }
            });
        });
    }
}
