package com.zalrevex.weishi.base;

import android.support.v4.app.FragmentActivity;

/** The base of the app's screens: a support FragmentActivity, so that ViewModels and LiveData work. */
public class BaseActivity extends FragmentActivity {

    public String getS(int resId) {
        return getResources().getString(resId);
    }
}
