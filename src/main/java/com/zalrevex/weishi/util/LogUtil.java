/*
 * Writes error-level log lines under the given tag; each overload passes its value through
 * String.valueOf, so a null message logs as the text "null" instead of failing.
 */
package com.zalrevex.weishi.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, int msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, boolean msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
