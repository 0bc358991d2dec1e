/*
 * Shows one mode string per WheelView position by overriding SetSleepTimeWheelAdapter's
 * getItemText.
 */
package com.zalrevex.weishi.adapter;

import android.content.Context;

import com.zalrevex.weishi.custom.wheelview.adapter.SetSleepTimeWheelAdapter;

/** The items of a WheelView that chooses one of the watch's modes by its text. */
public class SetModeViewWheelAdapter extends SetSleepTimeWheelAdapter {

    private final String[] mModes;

    public SetModeViewWheelAdapter(Context context, String[] modes) {
        // The range runs from 0 to length minus 1, so three modes give positions 0 to 2 and
        // position i shows modes[i]; a null array throws here.
        super(context, 0, modes.length - 1);
        mModes = modes;
    }

    @Override
    public CharSequence getItemText(int index) {
        return mModes[index];
    }
}
