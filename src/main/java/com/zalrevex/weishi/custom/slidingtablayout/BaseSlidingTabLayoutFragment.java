/*
 * A support Fragment holding a tab title and indicator and divider colours, set through setters;
 * the colours are plain ints and stay 0 until set.
 */
package com.zalrevex.weishi.custom.slidingtablayout;

import android.support.v4.app.Fragment;

/** A page of a sliding tab layout: its tab's title and the colours of its indicator and divider. */
public class BaseSlidingTabLayoutFragment extends Fragment {

    private String title;
    private int indicatorColor;
    private int dividerColor;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }
}
