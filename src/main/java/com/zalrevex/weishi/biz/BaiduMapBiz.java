/*
 * Each method builds a server request from the selected watch in MyApplication, waits for
 * HttpUtil's answer and turns it into entities. getPositionMessage makes a second, geocoder
 * request for the address unless the previous result can supply it. The fence methods send the
 * account and an MD5 of the password with each request, the post bodies through account().
 */
package com.zalrevex.weishi.biz;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.HttpResult;
import com.zalrevex.weishi.entity.TerFence;
import com.zalrevex.weishi.parse.MapPositionMessageParse;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The selected watch's position with its address, and its fences. Called off the main thread. */
public class BaiduMapBiz {

    /** The selected watch's position and address. */
    public Device getPositionMessage(HttpUtil http, Activity activity) {
        // Without a previous device every call asks the geocoder, and an empty Device comes back
        // when no position came.
        return getPositionMessage(http, activity, null);
    }

    /**
     * The selected watch's position and address; the last known device's address is kept when the watch has not
     * moved, and the last known device is returned when no position came.
     */
    public Device getPositionMessage(HttpUtil http, Activity activity, Device last) {
        String json = http.executeVolley("get", "ter/GetTerLocation?id=" + MyApplication.terId + "&key=YOUR_API_KEY&ver=20180627", null);
        Device device = MapPositionMessageParse.parsePositionDeviceJson(json, activity);
        if (device == null) {
            // An empty Device has 0 for its coordinates and null for its texts.
            return last != null ? last : new Device();
        }
        // Coordinates are compared exactly: 30.1, 120.2 seen again reuses the old address, while
        // any change at all, however small, asks the geocoder again.
        if (last != null && last.getAddress() != null && last.getLat() == device.getLat() && last.getLon() == device.getLon()) {
            device.setAddress(last.getAddress());
        } else {
            // The answer is stored exactly as it comes back, in the form Device.getAddress
            // describes.
            device.setAddress(http.executeVolley("get", "geocoder/GetAddrByCulture?lat=" + device.getLat() + "&lng="
                    + device.getLon() + "&poiCount=2&key=YOUR_API_KEY", null));
        }
        return device;
    }

    /** The selected watch's fences: only the one-key fence, or all the others. */
    public List<TerFence> getFenceMessage(HttpUtil http, boolean oneKey) {
        String json = http.executeVolley("get", "fence/getlist?terid=" + MyApplication.terId + "&isOneKey=" + oneKey
                + "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord), null);
        try {
            // An empty or null answer gives null from Gson and malformed JSON throws; both end as
            // an empty list, so callers never get null.
            List<TerFence> fences = new Gson().fromJson(json, new TypeToken<ArrayList<TerFence>>() {
            }.getType());
            return fences != null ? fences : new ArrayList<TerFence>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Creates the one-key fence: 300 metres around the position. */
    public Object setOneKeyFence(HttpUtil http, LatLng position) throws Exception {
        JSONObject body = account();
        body.put("lat", position.latitude);
        body.put("lng", position.longitude);
        // The radius is fixed; the centre is the given position, not the watch's.
        body.put("meter", 300);
        body.put("isOneKey", true);
        return new Gson().fromJson(http.executeVolley("post", "fence/post", body), HttpResult.class);
    }

    /** Deletes the fences. */
    public Object deleteOneKeyFence(HttpUtil http, List<TerFence> fences) throws Exception {
        JSONObject body = account();
        JSONArray ids = new JSONArray();
        for (TerFence fence : fences) {
            // All the ids go in one request; an empty list sends an empty array.
            ids.put(fence.getFenceId());
        }
        body.put("fenceIds", ids);
        return new Gson().fromJson(http.executeVolley("post", "fence/delete", body), HttpResult.class);
    }

    private static JSONObject account() throws Exception {
        JSONObject body = new JSONObject();
        body.put("terId", MyApplication.terId);
        body.put("account", MyApplication.userName);
        body.put("password", Md5Utils.encode(MyApplication.passWord));
        return body;
    }
}
