/*
 * Only one dialog exists at a time: the static field holds it, each constructor closes the
 * previous one first, and cancel clears it. Confirm stores the choice and then runs the listener,
 * but it does not close the dialog itself, so the listener must call CanleDialog when the dialog
 * should go.
 */
package com.zalrevex.weishi.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.util.SPUtils;

/**
 * A warning shown as soon as it is made: the title, the message, a "do not remind again" choice that is kept
 * as false under the given key, cancel, and confirm, which runs the given listener.
 */
public class BindingCustomDialog {

    private static Dialog dialog;

    public BindingCustomDialog(final Context context, final View.OnClickListener onConfirm, String message,
                               final String spKey, String title) {
        CanleDialog();
        dialog = new Dialog(context, R.style.dialog_tip);
        View view = View.inflate(context, R.layout.dialog_binding_custom, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        final CheckBox notRemind = (CheckBox) view.findViewById(R.id.cb_not_remind);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> CanleDialog());
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            if (notRemind.isChecked()) {
                // Stored only when ticked; an unticked confirm leaves the key as it was, and
                // cancel stores nothing even when ticked.
                SPUtils.putBoolean(context, spKey, false);
            }
            onConfirm.onClick(v);
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /** Closes the dialog that is showing, if any. */
    public static void CanleDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second call does nothing.
            dialog = null;
        }
    }
}
