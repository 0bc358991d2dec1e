/*
 * Reads and edits the family members attached to a terminal and sends the guardian-phone order,
 * each method calling the inherited mHttpUtil helper synchronously and wrapping the result in
 * Observable.just. getMemberList turns the server's JSON array into Family objects, and editMember
 * writes a Family list back under the same field names (Tel, Name, Relation, Sort, ShortNum) that
 * getMemberList reads. Write calls post the account and the MD5 of the stored password. Every
 * failure path emits an empty list or an empty OrderResult, never an error.
 */
package com.zalrevex.weishi.module.membermagage;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.MyBaseModuleImpl;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.TextUtilsForMain;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberManageModuleImpl extends MyBaseModuleImpl {

    /**
     * Returns an empty list when the response is null or empty. If parsing fails partway, the
     * members added before the bad element are kept and returned.
     */
    public Observable<ArrayList<Family>> getMemberList(int terId) {
        ArrayList<Family> familyArrayList =new ArrayList<>();
        String url = "userattent/getFamilies?terid=" + terId +
                "&key=YOUR_API_KEY" + "&ver=20180823";
        String stringDetail = mHttpUtil.executeVolley("get", url, null);

        if(!TextUtils.isEmpty(stringDetail)) {
            try {
                // The body must be a top-level JSON array; an object or other text throws here,
                // and the list stays empty.
                JSONArray jsonArray = new JSONArray(stringDetail);
                for(int i = 0; i < jsonArray.length(); ++i)
                {
                    Family member = new Family();
                    JSONObject item = jsonArray.getJSONObject(i);
                    // optString yields an empty string for a missing key, so absent fields become
                    // empty text rather than null.
                    member.setFamily_name(item.optString("Name"));
                    member.setFamily_phoneNum(item.optString("Tel"));
                    member.setFamily_relation(item.optString("Relation"));
                    // Without a short number, the phone number is used in its place
                    if(TextUtilsForMain.isEmpty(item.optString("ShortNum")))
                    {
                        // When both ShortNum and Tel are empty, the empty ShortNum is stored. For
                        // example, Tel 5551234 with a blank ShortNum stores 5551234 as the short
                        // number, while a blank Tel and a blank ShortNum store an empty string.
                        if(!TextUtilsForMain.isEmpty(item.optString("Tel")))
                            member.setFamily_short_num(item.optString("Tel"));
                        else
                            member.setFamily_short_num(item.optString("ShortNum"));
                    }
                    else {
                        member.setFamily_short_num(item.optString("ShortNum"));
                    }

                    // optInt gives 0 when Sort or UserId is missing or not numeric.
                    member.setSort(item.optInt("Sort"));
                    member.setUserId(item.optInt("UserId"));
                    familyArrayList.add(member);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Observable.just(familyArrayList);
    }

    public Observable<OrderResult> getAccountIsValid(String phoneNum) {

        OrderResult orderResult = null;
        // Uri.encode escapes the account text so characters such as + or & cannot break the query
        // string.
        String url = "uc/getaccountisvalid?account=" + Uri.encode(phoneNum) +
                "&key=YOUR_API_KEY";
        String jsonData = mHttpUtil.executeVolley("get", url, null);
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

    /**
     * userId selects which member to remove; getMemberList stores a UserId on each Family it
     * returns.
     */
    public Observable<OrderResult> deleteFamilyNum(int terId, int userId) {
        OrderResult orderResult = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("terId", terId);
            jsonObject.put("userId", userId);
            jsonObject.put("account", MyApplication.userName);
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));
            String jsonData = mHttpUtil.executeVolley("post", "userattent/deleteFamily", jsonObject);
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

    public Observable<OrderResult> editMember(int terId, ArrayList<Family> memberArrayList) {
        OrderResult orderResult = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("terId", terId);
            jsonObject.put("account", MyApplication.userName);
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));
            JSONArray jsonArray = new JSONArray();
            // Each Family becomes one object with the keys getMemberList reads, and the list order
            // is kept in the array. UserId is not sent. An empty list sends an empty families
            // array.
            for(int i = 0; i < memberArrayList.size(); ++i)
            {
                Family member = memberArrayList.get(i);
                JSONObject json = new JSONObject();
                json.put("Tel", member.getFamily_phoneNum() );
                json.put("Name", member.getFamily_name());
                json.put("Relation", member.getFamily_relation());
                json.put("Sort", member.getSort());
                json.put("ShortNum", member.getFamily_short_num());
                jsonArray.put(json);
            }
            jsonObject.put("families", jsonArray);


            String jsonData = mHttpUtil.executeVolley("post", "userattent/putfamilies", jsonObject);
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
            // A null list throws NullPointerException at size() and lands here, so no request is
            // sent and an empty OrderResult is emitted.
            e.printStackTrace();
        }
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }

    public Observable<OrderResult> setGuardianPhone(int terId, String phoneNum) {
        OrderResult orderResult = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("terId", terId);
            // orderCode and orderValue form the order payload, with the phone number as the value.
            jsonObject.put("orderCode", "VK1001");

            jsonObject.put("orderValue", phoneNum);
            jsonObject.put("account", MyApplication.userName);
            jsonObject.put("password", Md5Utils.encode(MyApplication.passWord));

            // remark is added only for lengths 2 to 10. For example, 12345 gives the remark
            // 112345, while an 11-character number, an empty string or null leaves remark out.
            if(!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 2
                    && phoneNum.length() < 11)
            {
                jsonObject.put("remark", "1" + phoneNum);
            }

            // The reply is handled like the other writes: a null reply or unparsable text both end
            // in an empty OrderResult.
            String jsonData = mHttpUtil.executeVolley("post", "sendorder/post", jsonObject);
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
            e.printStackTrace();
        }
        return Observable.just(orderResult != null ? orderResult : new OrderResult());
    }
}
