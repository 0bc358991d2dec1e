/*
 * Gathers small helpers: a string lookup through the application context, two click throttles kept
 * in static timestamps, a toast for server messages, the app id, and sizing a ListView to all its
 * rows.
 */
package com.zalrevex.weishi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.custom.MyToast;

public class Tools {

    /**
     * Time of the last isFastClick call, fast or not; it starts at 0, so the first call never
     * counts as fast.
     */
    private static long lastClickTime;
    /**
     * Time of the last is15FastClick call that was let through; refused calls leave it unchanged.
     */
    private static long last15ClickTime;

    public static String getString(int resId) {
        // Needs MyApplication.context to be set before the first call.
        return MyApplication.context.getString(resId);
    }

    /** True when this click follows the last one within half a second: a double tap to be ignored. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Taps at 1000 and 1400 ms are 400 ms apart, so the second is fast; the timestamp moves on
        // every call, so taps that keep coming 400 ms apart all count as fast.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Shows the message of an order the server did not carry out. */
    public static void setReturnMsg(String msg) {
        MyToast.makeText(msg);
    }

    /** The id of this app on the server. */
    public static String getSysId(Context context) {
        return context.getString(R.string.sys_id);
    }

    /** Makes a list inside a scrolling view as tall as all its rows, so that it shows them all. */
    public static void setListOrGridViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            // Passing 0 for both measure specs means UNSPECIFIED, so each row takes its natural
            // size.
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 =
        // 304 px, and no adapter or no rows gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter == null ? 0 : adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** True when this call follows the last one within 15 seconds: a request the server would refuse as too frequent. */
    public static boolean is15FastClick() {
        long now = System.currentTimeMillis();
        // The window counts from the last call let through: a call at 0 s passes, one at 10 s is
        // refused, and one at 15 s passes again.
        if (now - last15ClickTime < 15000) {
            return true;
        }
        last15ClickTime = now;
        return false;
    }
}
