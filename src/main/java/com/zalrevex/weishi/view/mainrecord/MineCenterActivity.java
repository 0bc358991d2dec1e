/*
 * Gives PlainActivity the title resource of the account center screen, its only difference from
 * the base class.
 */
package com.zalrevex.weishi.view.mainrecord;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** The account's own settings. */
public class MineCenterActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_mine_center;
    }
}
