/*
 * Walks the view tree depth first, multiplying padding and text size by the screen width divided
 * by 720 at every level.
 */
package com.zalrevex.weishi.custom.autolayout.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Scales views designed for a 720 px wide screen to the screen they are shown on. */
public class AutoUtils {

    private static final int DESIGN_WIDTH = 720;

    public static void autoSize(View view) {
        // Example: on a 1080 px wide screen the scale is 1.5, so 10 px padding becomes 15 and 20
        // px text becomes 30 px. Each call scales again, so a view passed twice grows twice.
        float scale = view.getResources().getDisplayMetrics().widthPixels / (float) DESIGN_WIDTH;
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                autoSize(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
