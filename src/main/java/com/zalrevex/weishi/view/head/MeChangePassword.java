/*
 * Gives PlainActivity the title resource of the change-password screen, its only difference from
 * the base class.
 */
package com.zalrevex.weishi.view.head;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** The account's password. */
public class MeChangePassword extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_change_password;
    }
}
