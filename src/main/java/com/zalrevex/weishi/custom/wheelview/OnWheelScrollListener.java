/*
 * Callbacks for the start and end of a wheel's scroll, each given the wheel.
 */
package com.zalrevex.weishi.custom.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
