/*
 * Parses the text twice. org.json first checks for a top-level TerId key, and then Gson reads it
 * into a Device. Any parse failure, including a JSON array, gives null.
 */
package com.zalrevex.weishi.parse;

import android.content.Context;

import com.google.gson.Gson;
import com.zalrevex.weishi.entity.Device;

import org.json.JSONObject;

public class MapPositionMessageParse {

    /** The device's position object, or null when the text is not one (an error, nothing, no TerId). */
    public static Device parsePositionDeviceJson(String json, Context context) {
        try {
            if (json == null || !new JSONObject(json).has("TerId")) {
                return null;
            }
            return new Gson().fromJson(json, Device.class);
        } catch (Exception e) {
            return null;
        }
    }
}
