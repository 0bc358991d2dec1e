/*
 * Adds no behaviour to TextView, and its only constructor takes attributes, the one a layout
 * inflater calls.
 */
package com.zalrevex.weishi.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view used as an icon button (the return button of the student card screens). */
public class EduSohoIconView extends TextView {

    public EduSohoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
