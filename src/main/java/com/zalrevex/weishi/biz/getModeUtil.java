/*
 * Blocks the calling thread on DeviceModuleImpl.getWorkMode for the selected watch and returns its
 * first value.
 */
package com.zalrevex.weishi.biz;

import android.app.Activity;

import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.module.device.DeviceModuleImpl;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.viewmodel.DeviceViewModel;

/** The selected watch's work mode, named as DeviceModuleImpl.getWorkMode names it. Called off the main thread. */
public class getModeUtil {

    public static String getMode(HttpUtil http, Activity activity) {
        // blockingFirst throws if the stream fails or ends without a value.
        return new DeviceModuleImpl().getWorkMode(MyApplication.terId, DeviceViewModel.WORK_MODE_ORDER).blockingFirst();
    }
}
