/*
 * Wraps the device-related server calls of the app: paged device lists, avatar and head-portrait
 * lookups, work-mode decoding, location and reverse-geocoded address, SIM and family numbers, and
 * sending orders to a terminal. Each method calls mHttpUtil.executeVolley synchronously, then
 * parses or cleans the returned string and wraps the result in Observable.just, so the caller has
 * to subscribe off the main thread. Credentials come from the MyApplication globals, with the
 * password MD5-encoded on every request. saveSelectedDevice writes the chosen device back into
 * those globals and into SharedPreferences.
 */
package com.zalrevex.weishi.module.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.MyBaseModuleImpl;
import com.zalrevex.weishi.entity.Avator;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.parse.ListDeviceParse;
import com.zalrevex.weishi.parse.MapPositionMessageParse;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.TextUtilsForMain;
import com.zalrevex.weishi.util.Tools;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModuleImpl extends MyBaseModuleImpl {

    /**
     * Shared Gson instance, used only by sendNormalOrder; the other parsing methods create their
     * own.
     */
    private Gson mGson = new Gson();

    /**
     * Unlike getDeviceList, returns a map so the caller can tell a failed request from an empty
     * list: "result_error_or_cancel" holds the error text or "", and "result_array" holds the
     * device list or "".
     */
    public Observable<HashMap<String, Object>> getDeviceListForMain(int pageIndex, int pageSize, String sortField, String sortWay,
                                                                    String condition, String agentId) {
        // Counts fetch rounds; the loop below allows at most two requests, and the second is made
        // only when the first produced no devices.
        int timesMakeCount = 0;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        String industryCodeLocal;
        if (TextUtils.isEmpty(MyApplication.industryCode)) {
            industryCodeLocal = "";
        } else {
            industryCodeLocal = MyApplication.industryCode;
        }

        // The account name and the MD5 of the stored password go straight into the query string,
        // so every page request is authenticated on its own.
        String url = "ter/GetPagingByUser?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&sortField=" + sortField + "&sortWay=" + sortWay
                + "&account=" + MyApplication.userName +
                "&password=" + Md5Utils.encode(MyApplication.passWord) + "&ver=20180627";

        // A non-empty global industry code narrows the query. "%3d" is the URL-encoded "=", so
        // code 7 adds "+AND+IndustryCode+%3d7" to any condition given by the caller.
        if (!TextUtils.isEmpty(industryCodeLocal)) {
            if (TextUtils.isEmpty(condition)) {
                condition = "+AND+IndustryCode+%3d" + industryCodeLocal;
            } else {
                condition += "+AND+IndustryCode+%3d" + industryCodeLocal;
            }

        }
        // An empty but non-null condition still adds "&condition=" with no value; only null leaves
        // the parameter out.
        if (condition != null) {
            url += "&condition=" + condition;
        }
        if (agentId != null && !agentId.equals("")) {
            url += "&agentId=" + agentId;
        }
        ArrayList<Device> devicesLocal = new ArrayList<Device>();
        while (timesMakeCount < 2) {
            // On the second round this is true only if the first round returned nothing or failed
            // to parse, so a non-empty first result is never fetched again.
            if (devicesLocal == null || devicesLocal.size() == 0) { // 设备列表为空时处理
                String json = mHttpUtil.executeVolley("get", url, null);
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(json)) {
                        // A timeout or cancel sentinel string, or a body that neither starts with
                        // "{", ends with "}" nor contains "Items", returns at once with that body
                        // as the error text. For example, an HTML error page ends the method
                        // without a retry.
                        if ("com.android.volley.TimeoutError".equals(json)
                                || "com.android.volley.CancelRequestError".equals(json)
                                || !((json.startsWith("{") || json.endsWith("}")) || (json.contains("Items")))) {
                            hashMap.put("result_error_or_cancel", json);
                            hashMap.put("result_array", "");
                            return Observable.just(hashMap);
                        }
                        jsonObject = new JSONObject(json);
                    } else {
                        hashMap.put("result_error_or_cancel", "error");
                        hashMap.put("result_array", "");
                        return Observable.just(hashMap);
                    }
                } catch (Exception e) {
                    // A JSONException leaves jsonObject null, so this round adds no devices and
                    // the loop may try once more.
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    devicesLocal = ListDeviceParse.parseDeviceJson(jsonObject, MyApplication.context);
                }
            }
            timesMakeCount++;
            // Written on every round, so the final map reports no error even when both rounds
            // yielded an empty list.
            hashMap.put("result_error_or_cancel", "");
            hashMap.put("result_array", devicesLocal);
        }

        return Observable.just(hashMap);
    }

    /**
     * Same request and retry rule as getDeviceListForMain, but without the error map: every
     * failure simply gives an empty list.
     */
    public Observable<ArrayList<Device>> getDeviceList(int pageIndex, int pageSize, String sortField, String sortWay,
                                                       String condition, String agentId) {
        int timesMakeCount = 0;
        String industryCodeLocal;
        if (TextUtils.isEmpty(MyApplication.industryCode)) {
            industryCodeLocal = "";
        } else {
            industryCodeLocal = MyApplication.industryCode;
        }

        String url = "ter/GetPagingByUser?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&sortField=" + sortField + "&sortWay=" + sortWay
                + "&account=" + MyApplication.userName +
                "&password=" + Md5Utils.encode(MyApplication.passWord) + "&ver=20180627";

        if (!TextUtils.isEmpty(industryCodeLocal)) {
            if (TextUtils.isEmpty(condition)) {
                condition = "+AND+IndustryCode+%3d" + industryCodeLocal;
            } else {
                condition += "+AND+IndustryCode+%3d" + industryCodeLocal;
            }
        }
        if (condition != null) {
            url += "&condition=" + condition;
        }
        if (agentId != null && !agentId.equals("")) {
            url += "&agentId=" + agentId;
        }
        ArrayList<Device> devicesLocal = new ArrayList<Device>();
        while (timesMakeCount < 2) {
            if (devicesLocal == null || devicesLocal.size() == 0) { // 设备列表为空时处理
                String json = mHttpUtil.executeVolley("get", url, null);
                JSONObject jsonObject = null;
                try {
                    // Timeout and cancel sentinel strings are not filtered here; they fail in the
                    // JSONObject constructor and are caught below.
                    if (json != null) {
                        jsonObject = new JSONObject(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    devicesLocal = ListDeviceParse.parseDeviceJson(jsonObject, MyApplication.context);
                }
            }
            timesMakeCount++;
        }

        return Observable.just(devicesLocal);
    }

    /**
     * Sends all terminal ids in one POST and maps the reply to an Avator. A failed request or bad
     * JSON gives an empty Avator instead of an error.
     */
    public Observable<Avator> getAvator(ArrayList<Device> devices) {
        Avator avator = null;
        JSONObject jsonParamsObject = new JSONObject();
        try {
            String terIds = "";
            // Joins the ids with commas; for ids 5 and 9 this builds "5,9", then "[5,9]" below,
            // which JSONArray parses into a numeric array. An empty device list gives "[]".
            for (int i = 0; i < devices.size(); i++) {
                if (i == 0) {
                    terIds = "" + devices.get(i).getTerId();
                } else {
                    terIds = terIds + "," + devices.get(i).getTerId();
                }
            }
            terIds = "[" + terIds + "]";
            jsonParamsObject.put("Terids", new JSONArray(terIds));
            jsonParamsObject.put("account", MyApplication.userName);
            jsonParamsObject.put("password", Md5Utils.encode(MyApplication.passWord));
            String avtorJson = mHttpUtil.executeVolley("post", "ter/GetPicByTerids", jsonParamsObject);
            if (avtorJson != null) {
                Gson gson = new Gson();
                avator = gson.fromJson(avtorJson, Avator.class);
                // Gson returns null for an empty body, so the fallback keeps the Observable from
                // ever carrying null.
                return Observable.just(avator != null ? avator : new Avator());
            } else {
                return Observable.just(new Avator());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return Observable.just((avator != null ? avator : new Avator()));
    }

    /**
     * Reads the last value of the given order for a terminal and turns its first character into a
     * localized work-mode name; "" means there is no value or the request failed.
     */
    public Observable<String> getWorkMode(int terId, String orderCode) {
        String strWorkMode = "";
        String urlWorkMode = "order/getsingle?terId=" + terId + "&ordercode=" + orderCode + "&account=" + MyApplication.userName
                + "&password=" + Md5Utils.encode(MyApplication.passWord);
        String jsonStr = mHttpUtil.executeVolley("get", urlWorkMode, null);
        try {
            // Timeout and cancel are passed back as their sentinel strings so the caller can tell
            // them apart from a missing mode.
            if ("com.android.volley.TimeoutError".equals(jsonStr)) {
                return Observable.just("com.android.volley.TimeoutError");
            }
            if ("com.android.volley.CancelRequestError".equals(jsonStr)) {
                return Observable.just("com.android.volley.CancelRequestError");
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            String strOrderValue = jsonObject.optString("OrderValue");
            LogUtil.e("strmode-2", strOrderValue + ",");
            // optString gives "" for a missing key and the text "null" for a JSON null, so both
            // count as no mode.
            if (strOrderValue.equals("null") || TextUtils.isEmpty(strOrderValue)) {
                return Observable.just(strWorkMode);
            }

            // Only the first character decides the mode. For example, an OrderValue of "a,30"
            // gives "a", the normal-run string.
            String strMode = strOrderValue.substring(0, 1);
            LogUtil.e("strmode-1", strMode + ",");
            if ("a".equals(strMode)) {// 正常运行
                // 10(16进制A)
                strWorkMode = Tools.getString(R.string.model_normal_run_mode);
            } else if ("d".equals(strMode)) { // 正常停止
                strWorkMode = Tools.getString(R.string.model_normal_stop_mode);
            } else if ("b".equals(strMode) || "5".equals(strMode) || "3".equals(strMode)) { // 节能睡眠检查
                strWorkMode = Tools.getString(R.string.model_power_saving_mode);
            } else if ("c".equals(strMode) || "2".equals(strMode)) { // 飞行睡眠检查
                strWorkMode = Tools.getString(R.string.model_flying_sleep_mode);
            } else if ("e".equals(strMode) || "7".equals(strMode)) { // 离线 7
                // 16进制e
                strWorkMode = Tools.getString(R.string.model_offline_mode);
            } else if ("0".equals(strMode)) { // 正常
                strWorkMode = Tools.getString(R.string.model_normal_mode);
            } else if ("1".equals(strMode)) { // 追踪
                strWorkMode = Tools.getString(R.string.model_tracking_mode);
            } else if ("2".equals(strMode)) { // 飞行睡眠
                strWorkMode = Tools.getString(R.string.model_flying_sleep_mode);
            } else if ("4".equals(strMode)) { // 其它
                strWorkMode = Tools.getString(R.string.model_other_mode);
            } else if ("6".equals(strMode)) { // 智能定位
                strWorkMode = Tools.getString(R.string.model_intelligent_positioning_mode);
            } else if ("8".equals(strMode)) { // 潜伏
                strWorkMode = Tools.getString(R.string.model_latent_mode);
            } else if ("9".equals(strMode)) { // 校内模式
                strWorkMode = Tools.getString(R.string.model_inner_sclool_mode);
            } else {
                // Any first character not listed above maps to the model_mode_fail string, not to
                // "".
                strWorkMode = Tools.getString(R.string.model_mode_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just(strWorkMode);
    }

    /**
     * Returns the picture URL of one terminal, or "" when the request fails or is cancelled.
     */
    public Observable<String> getHeadPortraitUrl(int terId) {
        String terIdString = "" + terId;
        String strPara = "ter/GetTerPic?Terid=" + terIdString + "&key=YOUR_API_KEY";
        String url = mHttpUtil.executeVolley("get", strPara, null);
        if (url != null && !url.equals("com.android.volley.TimeoutError") && !url.equals("com.android.volley.CancelRequestError")) {
            // The body is a JSON-quoted string with escaped slashes; removing every quote and
            // backslash turns "a\/b.jpg" in quotes into a/b.jpg.
            url = url.replace("\"", "").replace("\\", "");
            return Observable.just(url);
        } else {
            return Observable.just("");
        }
    }

    /**
     * Posts the fixed order code "VK1050" with an empty value for the terminal and maps the reply
     * to an OrderResult, which is empty when the request fails.
     */
    public Observable<OrderResult> callTheRoll(int terId){
        OrderResult orderResult = null;
        JSONObject params = new JSONObject();
        try {
            params.put("terId", terId);
            params.put("orderCode", "VK1050");
            params.put("orderValue", "");
            params.put("account", MyApplication.userName);
            params.put("password", Md5Utils.encode(MyApplication.passWord));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = mHttpUtil.executeVolley("post", "sendorder/post", params);
        try {
            if (json != null) {
                Gson gson = new Gson();
                orderResult = gson.fromJson(json, OrderResult.class);
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            } else {
                return Observable.just(new OrderResult());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return Observable.just((orderResult != null ? orderResult : new OrderResult()));
    }

    /**
     * Fetches the latest position of one terminal. When parsing fails, an empty Device is
     * returned, flagged "error" only if the body was missing, a sentinel or not JSON-like.
     */
    public Observable<Device> getDeviceLocationMsg(String terId) {
        String url = "ter/GetTerLocation?id=" + terId + "&key=YOUR_API_KEY&ver=20180627";
        String json = mHttpUtil.executeVolley("get", url, null);
        Device device = MapPositionMessageParse.parsePositionDeviceJson(json, MyApplication.context);
        if (device != null) {
            return Observable.just(device);
        } else {
            Device device1 = new Device();
            // A body that parses badly but still looks like JSON, e.g. "{}", gives an empty Device
            // without the error flag, so callers must check its fields too.
            if (json == null || "com.android.volley.TimeoutError".equals(json) || "com.android.volley.CancelRequestError".equals(json)
                    || !((json.startsWith("{") || json.endsWith("}")) || (json.contains("TerId")))) {
                device1.setIsTimeOutOrCancelOrOtherError("error");
            }
            return Observable.just(device1);
        }
    }

    /**
     * Reverse-geocodes a point and returns the address text, or "" on failure or when the body
     * contains "Exception".
     */
    public Observable<String> getAddressForLatLng(double latitude, double longitude) {
        String address;

        String url = "geocoder/GetAddrByCulture?lat=" + latitude + "&lng=" + longitude + "&poiCount=2&key=YOUR_API_KEY";
        address = mHttpUtil.executeVolley("get", url, null);
        if (address == null || address.equals("com.android.volley.TimeoutError") || address.equals("com.android.volley.CancelRequestError") || address.contains("Exception")) {
            return Observable.just("");
        }
        // Removes the surrounding JSON quotes: a body of "abc" in quotes becomes abc. A body of
        // length 2 or less is returned as it came.
        if (address.length() > 2) {

            address = address.substring(1, address.length() - 1);
        }

        return Observable.just(address);
    }
    /**
     * Blocking twin of getAddressForLatLng with the same rules, for callers not using Rx.
     */
    public String getAddressForLatLngNormal(double latitude, double longitude) {
        String address;

        String url = "geocoder/GetAddrByCulture?lat=" + latitude + "&lng=" + longitude + "&poiCount=2&key=YOUR_API_KEY";
        address = mHttpUtil.executeVolley("get", url, null);
        if (address == null || address.equals("com.android.volley.TimeoutError") || address.equals("com.android.volley.CancelRequestError") || address.contains("Exception")) {
            return "";
        }
        if (address.length() > 2) {

            address = address.substring(1, address.length() - 1);
        }

        return address;
    }

    /**
     * Generic form of callTheRoll and sendMonitorOrder with the order code and value given by the
     * caller.
     */
    public Observable<OrderResult> sendNormalOrder(int terId, String orderCode, String orderValue) {
        try {
            JSONObject senOrderJsonObject = new JSONObject();

            senOrderJsonObject.put("terId", terId);
            senOrderJsonObject.put("orderCode", orderCode);
            senOrderJsonObject.put("orderValue", orderValue);
            senOrderJsonObject.put("account", MyApplication.userName);
            senOrderJsonObject.put("password", Md5Utils.encode(MyApplication.passWord));

            String sendOrderResultString = mHttpUtil.executeVolley("post", "sendorder/post", senOrderJsonObject);
            // If the body is null Gson returns null, and Observable.just(null) throws in RxJava 2.
            // The catch below turns that, like any JSON or parse failure, into an empty
            // OrderResult.
            return Observable.just(mGson.fromJson(sendOrderResultString, OrderResult.class));
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.just(new OrderResult());
        }
    }

    /**
     * 保存设备信息，用全局变量来记录。
     * @param device
     */
    public void saveSelectedDevice(Device device){
        // A null device clears only the saved preferences; the MyApplication globals keep the last
        // device.
        if(device!= null){
            MyApplication.terId = device.getTerId();
            MyApplication.imeiNumber = device.getImeiNo();

            // A null name keeps the previous global value, which is then persisted again below.
            if(device.getTerName() != null)
                MyApplication.terName  = device.getTerName().trim();
            if(device.getTerTypeName() != null)
                MyApplication.terTypeName = device.getTerTypeName().trim();

            MyApplication.ownerId = device.getOwnerId();
            MyApplication.classId = device.getClassId();
            // RecordingSize goes only into the global and is not written to SharedPreferences, so
            // it is not restored from there.
            MyApplication.RecordingSize = device.getRecordingSize();

            SPUtils.putString(MyApplication.context,"IMEI_NUMBER",MyApplication.imeiNumber);
            // The terminal id is stored as text, so whoever reads "TER_ID" back must parse it as a
            // number.
            SPUtils.putString(MyApplication.context,"TER_ID",""+MyApplication.terId);
            SPUtils.putString(MyApplication.context,"TER_NAME",MyApplication.terName);
            SPUtils.putString(MyApplication.context,"TER_TYPE_NAME",MyApplication.terTypeName);
            SPUtils.putString(MyApplication.context,"TER_owner_Id",MyApplication.ownerId);

            SPUtils.putString(MyApplication.context,"TER_class_Id",MyApplication.classId);

        } else {
            SPUtils.putString(MyApplication.context,"IMEI_NUMBER","");
            SPUtils.putString(MyApplication.context,"TER_ID","");
            SPUtils.putString(MyApplication.context,"TER_NAME","");
            SPUtils.putString(MyApplication.context,"TER_TYPE_NAME","");
            SPUtils.putString(MyApplication.context,"TER_owner_Id","");
            SPUtils.putString(MyApplication.context,"TER_class_Id","");
        }
    }

    /**
     * 获取设备绑定的启用终端sim卡号
     * @param terId
     * @return
     */
    public Observable<String> getDeviceNum(int terId){
        String strJson = mHttpUtil.executeVolley("get", "ter/GetDetail?id=" + terId + "&key=YOUR_API_KEY", null);
        String strDeviceNum = "";
        if(!TextUtils.isEmpty(strJson)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strJson);
                strDeviceNum = jsonObject.optString("Mobile");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString turns a JSON null into the text "null", which is mapped to "" here.
            if(TextUtils.isEmpty(strDeviceNum) || "null".equals(strDeviceNum)){
                strDeviceNum = "";
            }
            return Observable.just(strDeviceNum);
        }else{
            return Observable.just(strDeviceNum);
        }
    }

    /**
     * 获取亲情电话号码
     * @param terId*/
    public Observable<ArrayList<Family>> getFamilyPhoneNums(int terId){
        ArrayList<Family> families = new ArrayList<Family>();
        String strUrl = "userattent/getFamilies?terid=" + terId + "&key=YOUR_API_KEY&ver=20180823";
        String strJson = mHttpUtil.executeVolley("get", strUrl, null);
        if (!TextUtils.isEmpty(strJson)) {

            try {
                JSONArray jsonArray = new JSONArray(strJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Family family = new Family();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    family.setFamily_name(jsonObject.optString("Name"));
                    family.setFamily_phoneNum(jsonObject.optString("Tel"));
                    family.setFamily_relation(jsonObject.optString("Relation"));
                    // When ShortNum is empty, the full Tel is used as the short number; when both
                    // are empty, the empty ShortNum is stored.
                    if(TextUtilsForMain.isEmpty(jsonObject.optString("ShortNum"))){
                        if(!TextUtilsForMain.isEmpty(jsonObject.optString("Tel"))){
                            family.setFamily_short_num(jsonObject.optString("Tel"));
                        }else{
                            family.setFamily_short_num(jsonObject.optString("ShortNum"));
                        }
                    }else{
                        family.setFamily_short_num(jsonObject.optString("ShortNum"));
                    }
                    // optInt gives 0 for missing or non-numeric Sort and UserId values.
                    family.setSort(jsonObject.optInt("Sort"));
                    family.setUserId(jsonObject.optInt("UserId"));
                    families.add(family);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return Observable.just(families);
    }

    /**
     * 发送监听指令(VK1051)
     * */
    public Observable<OrderResult> sendMonitorOrder(int terId,String mobile){
        OrderResult orderResult = null;
        JSONObject params = new JSONObject();
        try {
            params.put("terId", terId);
            params.put("orderCode", "VK1051");
            params.put("orderValue", mobile);
            params.put("account", MyApplication.userName);
            params.put("password", Md5Utils.encode(MyApplication.passWord));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = mHttpUtil.executeVolley("post", "sendorder/post", params);
        try {
            if (json != null) {
                Gson gson = new Gson();
                orderResult = gson.fromJson(json, OrderResult.class);
                // A null Gson result is replaced by an empty OrderResult, so subscribers never
                // receive null.
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            } else {
                return Observable.just(new OrderResult());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return Observable.just((orderResult != null ? orderResult : new OrderResult()));
    }

}
