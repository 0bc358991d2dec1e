/*
 * WheelView calls this only when setCurrentItem moves to a different index.
 */
package com.zalrevex.weishi.custom.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
