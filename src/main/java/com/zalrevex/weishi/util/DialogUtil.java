/*
 * Shows a one-button alert at once. The button has no listener, so it only closes the dialog. With
 * cancelable false, back and outside taps do not close it.
 */
package com.zalrevex.weishi.util;

import android.app.AlertDialog;
import android.content.Context;

import com.zalrevex.weishi.R;

public class DialogUtil {

    /** A message with an OK button; the title shows when there is one. */
    public static void showNormalDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(R.string.confirm, null).show();
    }
}
