/*
 * Lets the header RelativeLayout be inflated from XML through its two-argument constructor; the
 * static dialog field is a single slot shared by every instance until something replaces it.
 */
package com.zalrevex.weishi.view.head;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The header of the record home; its menu, when open, is the dialog. */
public class HeadRelativeLayout extends RelativeLayout {

    public static Dialog dialog;

    public HeadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
