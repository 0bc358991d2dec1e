/*
 * A DeviceOrderAdapter over the given orders that always passes the fixed value 102 to its parent
 * constructor.
 */
package com.zalrevex.weishi.adapter;

import android.content.Context;

import com.zalrevex.weishi.entity.DeviceOrder;

import java.util.ArrayList;

/** The watch's settings: each row shows its value and opens its editor. */
public class SettingAdapter extends DeviceOrderAdapter {

    public SettingAdapter(Context context, ArrayList<DeviceOrder> orders) {
        super(context, orders, 102);
    }
}
