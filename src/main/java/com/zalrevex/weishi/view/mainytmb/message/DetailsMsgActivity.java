/*
 * Gives PlainActivity the title resource of the message detail screen; all other behaviour comes
 * from the base class.
 */
package com.zalrevex.weishi.view.mainytmb.message;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** A kind of message, as it is handed in "name". */
public class DetailsMsgActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.device_alerm_list_text;
    }
}
