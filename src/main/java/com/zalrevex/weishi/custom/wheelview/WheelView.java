/*
 * Every change of adapter, cyclic flag or current item removes all children and asks the adapter
 * for five fresh rows. Drags become whole-row steps through setCurrentItem, which wraps or rejects
 * the index and then notifies the listeners. The adapter must be set before setCurrentItem, and a
 * cyclic wheel needs at least one item.
 */
package com.zalrevex.weishi.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalrevex.weishi.custom.wheelview.adapter.SetSleepTimeWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current item in the middle with two neighbours above and below. Dragging up or down by
 * one row's height moves to the next or previous item; a cyclic wheel goes round.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;
    private SetSleepTimeWheelAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    private float mLastY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(SetSleepTimeWheelAdapter adapter) {
        mAdapter = adapter;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        showItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            // Wraps both ways: with 24 items, -1 becomes 23 and 25 becomes 1; adding count undoes
            // Java's negative remainder.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        showItems();
        if (old != index) {
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // Cleared first, so the adapter's setPosition restyles only the views made in this pass.
        mAdapter.getTestViews().clear();
        int count = mAdapter.getItemsCount();
        for (int i = mCurrentItem - VISIBLE_ITEMS / 2; i <= mCurrentItem + VISIBLE_ITEMS / 2; i++) {
            // Example: current 0 asks for -2 to 2; a cyclic wheel with 60 items shows 58, 59, 0,
            // 1, 2, while a plain wheel shows two blank rows and then 0, 1, 2.
            int index = mCyclic ? (i % count + count) % count : i;
            addView(index >= 0 && index < count ? mAdapter.getItem(index, this) : mAdapter.getEmptyItem(this));
        }
        mAdapter.setPosition(mCurrentItem);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            float rowHeight = Math.max(1, getChildAt(0).getHeight());
            int rows = (int) ((mLastY - event.getY()) / rowHeight);
            if (rows != 0) {
                // Only whole rows are consumed: with 40 px rows, a 90 px upward drag moves two
                // items and keeps 10 px toward the next.
                mLastY -= rows * rowHeight;
                setCurrentItem(mCurrentItem + rows);
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the MOVE events coming to this view.
        return true;
    }
}
