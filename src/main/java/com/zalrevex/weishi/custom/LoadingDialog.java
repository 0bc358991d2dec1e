/*
 * A framework Dialog holding a bare ProgressBar; touches outside it do not close it, though the
 * back key still can.
 */
package com.zalrevex.weishi.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A small dialog with a spinner, shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    public boolean isShow() {
        return isShowing();
    }
}
