/*
 * Gives PlainActivity the title resource of the child details screen, its only difference from the
 * base class.
 */
package com.zalrevex.weishi.view.mainsportshoe;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** The child's details. */
public class BabyInformationActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_baby_information;
    }
}
