/*
 * Performs each device request synchronously through the inherited mHttpUtil helper and wraps the
 * outcome in Observable.just, so the network call runs when the method is invoked, before anyone
 * subscribes. POST bodies carry the logged-in account from MyApplication and the MD5 of its stored
 * password, while GET requests put terId in the query string. Failures never reach the stream as
 * errors: a null response, unparsable JSON or a caught exception each yield an empty OrderResult,
 * or an empty string for the portrait URL.
 */
package com.zalrevex.weishi.module.deviceinfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.MyBaseModuleImpl;
import com.zalrevex.weishi.entity.FormImage;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.Md5Utils;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoModuleImpl extends MyBaseModuleImpl {

    public Observable<OrderResult> setDeviceMobileNum(int terId, String mobileNum) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terId", terId);
            jsonObject.put("Mobile", mobileNum);
            jsonObject.put("account", MyApplication.userName);
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));
        } catch (JSONException e) {
            // A JSONException is only logged; execution continues and the request below is still
            // sent with whichever fields were put before the failure.
            e.printStackTrace();
        }
        OrderResult orderResult = null;
        String jsonData = mHttpUtil.executeVolley("post", "ter/PutTerMobile", jsonObject);
        try {
            if (jsonData != null) {
                // Gson returns null for an empty body, and Observable.just rejects null, so the
                // ternary substitutes a new OrderResult.
                orderResult = new Gson().fromJson(jsonData, OrderResult.class);
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            } else {
                return Observable.just(new OrderResult());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Reached only when fromJson throws, so orderResult is still null here and an empty
        // OrderResult is emitted.
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }

    public Observable<String> getHeadPortraitUrl(int terId) {
        // The terminal id and key travel in the query string; this GET has no body, so null is
        // passed as the JSON payload.
        String url = "ter/GetTerPic?Terid=" + terId + "&key=YOUR_API_KEY";
        String details = mHttpUtil.executeVolley("get", url, null);
        LogUtil.e("url", url);
        // The response text itself is the result and is not parsed. A null response, or one equal
        // to either Volley error class name, counts as failure and becomes an empty string, which
        // callers can test for.
        if(details != null && !details.equals("com.android.volley.TimeoutError") && !details.equals("com.android.volley.CancelRequestError"))
        {
            return Observable.just(details);
        }
        else {
            return Observable.just("");
        }
    }

    public Observable<OrderResult> updateHeadPortrait(int terId, ArrayList<FormImage> mListItem) {

        String url = "ter/UploadPic?Terid=" + terId;
        // The images reach the helper through its shared field rather than a parameter, so this
        // assignment must come before the file request below; nothing here clears it afterwards.
        mHttpUtil.mListItem = mListItem;
        // Uses the file mode of executeVolley with a null JSON body; terId is carried only in the
        // query string.
        String jsonData = mHttpUtil.executeVolley("file", url, null);
        LogUtil.e("url", url);
        OrderResult orderResult = null;
        try {
            if(jsonData != null) {
                orderResult = new Gson().fromJson(jsonData, OrderResult.class);
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            }
            else{
                return Observable.just(new OrderResult());
            }
        } catch(JsonSyntaxException e) {
            e.printStackTrace();
        }
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }

    public Observable<OrderResult> deleteHeadPortrait(int terId) {
        // Deletion is issued as a GET with terId and key in the query string, yet the reply is
        // parsed as an OrderResult exactly like the POST calls.
        String url = "ter/DELETETerPic?Terid=" + terId + "&key=YOUR_API_KEY";
        String jsonData = mHttpUtil.executeVolley("get", url, null);
        LogUtil.e("url", url);
        OrderResult orderResult = null;
        try {
            if(jsonData != null) {
                orderResult = new Gson().fromJson(jsonData, OrderResult.class);
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            }
            else{
                return Observable.just(new OrderResult());
            }
        } catch(JsonSyntaxException e) {
            e.printStackTrace();
        }
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }

    public Observable<OrderResult> unbindDevice(int terId) {
        OrderResult orderResult = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("terId", terId);
            jsonObject.put("account", MyApplication.userName);
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));
            // isDelHist is always sent as 0 by this method.
            jsonObject.put("isDelHist", 0);
            // If any put above throws, control skips this request entirely and the method emits an
            // empty OrderResult from the final return.
            String jsonData = mHttpUtil.executeVolley("post", "ter/RemoveBind", jsonObject);
            if (jsonData != null) {
                orderResult = new Gson().fromJson(jsonData, OrderResult.class);
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            } else {
                return Observable.just(new OrderResult());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }

    public Observable<OrderResult> postDeviceName(int terId, String name) {
        OrderResult orderResult = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", MyApplication.userName);
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));

            // This endpoint takes the capitalised keys TerId and TerName, unlike the terId key the
            // other requests send.
            jsonObject.put("TerId", terId);
            jsonObject.put("TerName", name);
            String jsonData = mHttpUtil.executeVolley("post", "ter/put", jsonObject);
            if (jsonData != null) {
                orderResult = new Gson().fromJson(jsonData, OrderResult.class);
                return Observable.just(orderResult != null ? orderResult : new OrderResult());
            } else {
                return Observable.just(new OrderResult());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // The broad catch also covers any runtime exception thrown inside the try, which
            // likewise ends in an empty OrderResult instead of an error on the stream.
            e.printStackTrace();
        }
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }
}
