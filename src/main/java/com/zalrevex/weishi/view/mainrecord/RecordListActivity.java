/*
 * Gives PlainActivity the title resource of the recordings screen, its only difference from the
 * base class.
 */
package com.zalrevex.weishi.view.mainrecord;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** The watch's recordings. */
public class RecordListActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_record_list;
    }
}
