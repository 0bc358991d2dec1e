/*
 * Fixes DeviceOrderAdapter's type at 101, so each row shows the send label and a tap anywhere on
 * it goes to DeviceOrderBiz.addRequestListener.
 */
package com.zalrevex.weishi.adapter;

import android.content.Context;

import com.zalrevex.weishi.entity.DeviceOrder;
import com.zalrevex.weishi.util.HttpUtil;

import java.util.ArrayList;

/** The watch's orders: each row sends its order after a confirmation. */
public class OrderAdapter extends DeviceOrderAdapter {

    public OrderAdapter(Context context, ArrayList<DeviceOrder> orders, HttpUtil http, String trafficCard, String phoneCarrier) {
        super(context, orders, 101);
    }
}
