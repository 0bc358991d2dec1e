/*
 * Adds two helpers that subclasses call on themselves: one sets the window's keyboard mode, and
 * one reads a string resource.
 */
package com.zalrevex.weishi.base;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/** The base of the app's screens: a support FragmentActivity, so that ViewModels and LiveData work. */
public class BaseActivity extends FragmentActivity {

    /** The keyboard opens only when a field is touched, and the screen pans to the field. */
    public void setupInputLayout() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public String getS(int resId) {
        // Same result as getString(resId); an unknown id throws Resources.NotFoundException.
        return getResources().getString(resId);
    }
}
