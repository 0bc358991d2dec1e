/*
 * Pulls the device list out of one page object. The "Items" array is turned back into text and
 * read by Gson into Device objects.
 */
package com.zalrevex.weishi.parse;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrevex.weishi.entity.Device;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ListDeviceParse {

    /** The devices in the page's "Items"; an empty list when there are none. */
    public static ArrayList<Device> parseDeviceJson(JSONObject page, Context context) {
        // optJSONArray gives null when "Items" is missing or is not an array, and the empty list
        // then spares callers a null check.
        JSONArray items = page.optJSONArray("Items");
        if (items == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(items.toString(), new TypeToken<ArrayList<Device>>() {
        }.getType());
    }
}
