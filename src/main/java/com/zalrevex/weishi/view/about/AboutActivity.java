/*
 * Gives PlainActivity the title resource of the about screen; all other behaviour comes from the
 * base class.
 */
package com.zalrevex.weishi.view.about;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** About the app. */
public class AboutActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_about;
    }
}
