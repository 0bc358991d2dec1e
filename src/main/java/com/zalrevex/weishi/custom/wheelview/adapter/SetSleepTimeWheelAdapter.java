/*
 * Makes a new TextView for every row WheelView asks for and remembers the numbered ones in
 * mTestViews, which WheelView clears before each rebuild. Each row carries its number text as a
 * tag, without the label, and setPosition finds the current row by that tag.
 */
package com.zalrevex.weishi.custom.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/** The items of a WheelView: the numbers from min to max, two digits each, with a label after them. */
public class SetSleepTimeWheelAdapter {

    private final Context mContext;
    private final int mMin;
    private final int mMax;
    private String mLabel = "";
    private int mTextColor = 0xFF585858;
    private int mTextSize = 18;
    private int mPosition;
    private final ArrayList<View> mTestViews = new ArrayList<>();

    public SetSleepTimeWheelAdapter(Context context, int min, int max) {
        mContext = context;
        mMin = min;
        mMax = max;
    }

    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    public CharSequence getItemText(int index) {
        // Example: min 0 and index 5 give "05"; values of 100 or more keep all their digits.
        return String.format("%02d", mMin + index);
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    /** The current item, shown larger and black. */
    public void setPosition(int position) {
        mPosition = position;
        for (View view : mTestViews) {
            TextView text = (TextView) view;
            boolean current = getItemText(position).toString().equals(text.getTag());
            // Sizes are in sp: with the default 18, the current row is 18 and the rest are 16.
            text.setTextSize(current ? mTextSize : mTextSize - 2);
            text.setTextColor(current ? 0xFF000000 : mTextColor);
        }
    }

    /** The item views made for the wheel as it shows now. */
    public ArrayList<View> getTestViews() {
        return mTestViews;
    }

    public TextView getItem(int index, ViewGroup parent) {
        TextView text = getEmptyItem(parent);
        text.setTag(getItemText(index).toString());
        text.setText(getItemText(index) + mLabel);
        // Only the size follows mPosition here; the colour is always the plain one, and
        // WheelView's later setPosition call turns the current row black.
        text.setTextSize(index == mPosition ? mTextSize : mTextSize - 2);
        text.setTextColor(mTextColor);
        mTestViews.add(text);
        return text;
    }

    public TextView getEmptyItem(ViewGroup parent) {
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        // The padding is in pixels, not scaled to density; empty rows are not kept in mTestViews,
        // so setPosition never restyles them.
        text.setPadding(0, 8, 0, 8);
        return text;
    }
}
