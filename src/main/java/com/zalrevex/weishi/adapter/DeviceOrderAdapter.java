/*
 * Turns a watch's DeviceOrder entries into list rows whose look and tap handling depend on the
 * type fixed at construction. Type 100 rows show a checkbox; other types show a text value and
 * react to a tap anywhere on the row. Every tap builds a new DeviceOrderBiz and passes it the
 * tapped view, the order, its description and the type.
 */
package com.zalrevex.weishi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.biz.DeviceOrderBiz;
import com.zalrevex.weishi.entity.DeviceOrder;

import java.util.ArrayList;

/**
 * A list of a watch's orders of one kind (DeviceOrderBiz's type: 100 switches, 101 orders, 102 settings). A tap
 * on a row, or on a switch, goes to DeviceOrderBiz.addRequestListener.
 */
public class DeviceOrderAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<DeviceOrder> mOrders;
    private final int mType;

    /**
     * Package-private, so only code in this package, such as the subclasses, can create it. The
     * list is stored by reference, not copied.
     */
    DeviceOrderAdapter(Context context, ArrayList<DeviceOrder> orders, int type) {
        mContext = context;
        mOrders = orders;
        mType = type;
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are safe to reuse: visibility, text and listeners are all set again below
        // for the current order.
        View row = convertView != null ? convertView : View.inflate(mContext, R.layout.item_device_order, null);
        final DeviceOrder order = mOrders.get(position);
        ((TextView) row.findViewById(R.id.tv_order_name)).setText(order.Description);
        TextView value = (TextView) row.findViewById(R.id.tv_order_value);
        final CheckBox onOff = (CheckBox) row.findViewById(R.id.cb_order_switch);
        onOff.setVisibility(mType == 100 ? View.VISIBLE : View.GONE);
        value.setVisibility(mType == 100 ? View.GONE : View.VISIBLE);
        if (mType == 100) {
            // Any value other than exactly "1", including null, shows as unchecked.
            onOff.setChecked("1".equals(order.OrderValue));
            onOff.setOnClickListener(v -> {
                // By the time the click listener runs, the checkbox already shows the new state.
                // Only NewValue is set; OrderValue keeps the old value.
                order.NewValue = onOff.isChecked() ? "1" : "0";
                new DeviceOrderBiz(mContext).addRequestListener(onOff, order, order.Description, mType);
            });
        } else {
            // Type 101 shows a fixed send label; any other non-switch type shows the order's
            // current value.
            value.setText(mType == 101 ? mContext.getString(R.string.text_send) : order.OrderValue);
            row.setOnClickListener(v -> new DeviceOrderBiz(mContext).addRequestListener(v, order, order.Description, mType));
        }
        return row;
    }
}
