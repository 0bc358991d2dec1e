/*
 * Holds the static sign-out step that the account's home screen uses.
 */
package com.zalrevex.weishi.view.mainytmb.main;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.util.SPUtils;

/** The home of the account. */
public class MainMainFragment extends Fragment {

    /** Signs the account out: forgets it and the selected watch, and closes the screen. */
    public static void exitAccount(Activity activity) {
        MyApplication.userName = null;
        MyApplication.passWord = null;
        MyApplication.userId = null;
        MyApplication.terId = 0;
        MyApplication.terName = null;
        MyApplication.imeiNumber = null;
        // The saved TER_ID is blanked so the stored watch is forgotten along with the in-memory
        // one; finish() comes last, after all state is cleared.
        SPUtils.putString(activity, "TER_ID", "");
        activity.finish();
    }
}
