package com.zalrevex.weishi.util;

import com.zalrevex.weishi.application.MyApplication;

public class Tools {

    private static long lastClickTime;

    public static String getString(int resId) {
        return MyApplication.context.getString(resId);
    }

    /** True when this click follows the last one within half a second: a double tap to be ignored. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
