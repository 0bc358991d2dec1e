/*
 * A plain ImageView that can be inflated from a layout; getData returns whatever was set with
 * setTag.
 */
package com.zalrevex.weishi.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round icon of the header menu; the item it stands for is its tag. */
public class ImageMoreCircle extends ImageView {

    public ImageMoreCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getData() {
        return getTag();
    }
}
