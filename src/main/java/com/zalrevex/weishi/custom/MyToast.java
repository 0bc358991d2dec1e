/*
 * Every overload ends in makeText(String), which posts to the main looper, so callers on any
 * thread return at once and the toast appears later.
 */
package com.zalrevex.weishi.custom;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrevex.weishi.application.MyApplication;

/** Short toasts, shown on the main thread whatever thread asks for them. */
public class MyToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void makeText(final String text) {
        MAIN.post(() -> Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show());
    }

    public static void makeText(int resId) {
        makeText(MyApplication.context.getString(resId));
    }

    /** The texts of the resources, one after the other. */
    public static void makeText(int[] resIds) {
        StringBuilder text = new StringBuilder();
        for (int resId : resIds) {
            // Joined with no separator; an empty array gives an empty text.
            text.append(MyApplication.context.getString(resId));
        }
        makeText(text.toString());
    }
}
