/*
 * Only picks the title; PlainActivity shows it with the extras the screen was started with.
 */
package com.zalrevex.weishi.custom;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** Tells that the account was signed in on another phone. */
public class DialogActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.push_offline;
    }
}
