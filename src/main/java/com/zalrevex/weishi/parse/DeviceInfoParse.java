/*
 * Turns the details JSON into DeviceDetails with Gson. Null text, text not starting with "{"
 * (leading whitespace included), and malformed JSON all give null instead of an exception.
 */
package com.zalrevex.weishi.parse;

import com.google.gson.Gson;
import com.zalrevex.weishi.entity.DeviceDetails;

public class DeviceInfoParse {

    /** The watch's details, or null when the text is not a details object. */
    public static DeviceDetails parseDeviceInfo(String json) {
        try {
            return json == null || !json.startsWith("{") ? null : new Gson().fromJson(json, DeviceDetails.class);
        } catch (Exception e) {
            return null;
        }
    }
}
