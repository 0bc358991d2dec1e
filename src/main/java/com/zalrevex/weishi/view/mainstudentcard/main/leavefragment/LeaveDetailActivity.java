/*
 * Gives PlainActivity the title resource of the leave detail screen; all other behaviour comes
 * from the base class.
 */
package com.zalrevex.weishi.view.mainstudentcard.main.leavefragment;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.PlainActivity;

/** One leave, as it is handed in "leaveDetail". */
public class LeaveDetailActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.title_leave_detail;
    }
}
