/*
 * Gives PlainActivity the title resource of the area reminders screen, its only difference from
 * the base class.
 */
package com.zalrevex.weishi.view.mainsportshoe;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** Reminders for the watch's areas. */
public class RegionalRemindActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_regional_remind;
    }
}
