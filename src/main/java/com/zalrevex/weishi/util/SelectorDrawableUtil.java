/*
 * Gives an ImageView a background that shows one drawable while pressed and another in every other
 * state.
 */
package com.zalrevex.weishi.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class SelectorDrawableUtil {

    /** The view's background: the first drawable while pressed, the second otherwise. */
    public static void addBackgroundStateDrawable(Context context, ImageView view, int pressed, int normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressed));
        // StateListDrawable takes the first state set that matches, and the empty set matches
        // every state, so it must come after the pressed entry or it would hide it.
        states.addState(new int[]{}, context.getResources().getDrawable(normal));
        view.setBackground(states);
    }
}
