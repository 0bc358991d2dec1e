/*
 * Fixes DeviceOrderAdapter's type at 100, so every row shows a checkbox, and a click stores "1" or
 * "0" in NewValue before the request.
 */
package com.zalrevex.weishi.adapter;

import android.content.Context;

import com.zalrevex.weishi.entity.DeviceOrder;

import java.util.ArrayList;

/** The watch's switches: each row toggles its order between "1" and "0". */
public class OnoffAdapter extends DeviceOrderAdapter {

    public OnoffAdapter(Context context, ArrayList<DeviceOrder> orders) {
        super(context, orders, 100);
    }
}
