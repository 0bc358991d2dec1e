/*
 * Shows work modes in an AdapterView, each mode an inner list of three strings, and reports row
 * taps by position to a single listener. The adapter never changes the lists it reads, so any
 * change to the chosen mode is made by the caller.
 */
package com.zalrevex.weishi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.weishi.R;

import java.util.ArrayList;

/** The student card's work modes: each row is [title, hint, "1" when it is the mode in force]. */
public class StudentCardWorkModeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied: changes to the caller's list show after the next redraw.
     */
    private final ArrayList<ArrayList<String>> mModes;
    private onItemWorkModeClickListener mListener;

    public interface onItemWorkModeClickListener {
        void onItemClick(int position);
    }

    public StudentCardWorkModeAdapter(Context context, ArrayList<ArrayList<String>> modes) {
        mContext = context;
        mModes = modes;
    }

    public void setOnItemClickListener(onItemWorkModeClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mModes.size();
    }

    @Override
    public Object getItem(int position) {
        return mModes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates item_work_mode without
        // a parent.
        View row = convertView != null ? convertView : View.inflate(mContext, R.layout.item_work_mode, null);
        ArrayList<String> mode = mModes.get(position);
        ((TextView) row.findViewById(R.id.tv_work_mode_title)).setText(mode.get(0));
        ((TextView) row.findViewById(R.id.tv_work_mode_hint)).setText(mode.get(1));
        // INVISIBLE rather than GONE keeps the marker's space in every row; any third value other
        // than exactly "1" hides it.
        row.findViewById(R.id.tv_work_mode_chosen).setVisibility("1".equals(mode.get(2)) ? View.VISIBLE : View.INVISIBLE);
        // The listener is read at click time, so one set after the rows were drawn still receives
        // the taps.
        row.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
        return row;
    }
}
