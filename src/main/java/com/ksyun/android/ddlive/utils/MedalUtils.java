/*
 * Static helpers for medal (honor) data. They pick the worn medal's URL from a list, fetch a
 * user's home page info and store its honor list in UserInfoManager, and drain a JSON array of
 * queued honor messages kept in preferences under "medal_str". showRemaindMedalMsg pops one queued
 * message per call and posts it on the default EventBus, while showRestMedalMsg throws the whole
 * queue away without posting.
 */
package com.ksyun.android.ddlive.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STHonorMsg;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STHonorBaseInfo;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MedalUtils {
    /**
     * The loop does not stop at the first match, so this returns the URL of the last entry whose
     * pendant status is set; with two flagged entries the later one wins. It returns an empty
     * string for a null list, an empty list or a list with no flagged entry.
     */
    public static String getHonorUrl(List<STHonorBaseInfo> list) {
        String strHonorUrl = "";
        if (list != null) {
            KsyLog.d("medalHonor", "list.size() = " + list.size() +"<<<<list.tostring"+list.toString());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isbPendantStatus()) {//当前穿戴的勋章
                    strHonorUrl = list.get(i).getHonorUrl();
                }
            }
        }
        return strHonorUrl;
    }

    /**
     * Runs asynchronously and returns nothing; the only result is the honor list written to
     * UserInfoManager. A network failure or a non-success response leaves the stored list
     * unchanged.
     */
    public static void queryHomePageInfoData(final int targetUserId) {
        new HomePageApi().doQueryHomepageInfoReq("main_page_tag", targetUserId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                KsyLog.e("medalHonor", "onFailure  ");

            }

            public void onSuccess(JSONObject rsp) {
                //设置荣誉信息
                BaseResponse<HomePageInfoResponse> resp = BaseParser.parseJsonObject(rsp, HomePageInfoResponse.class);

                KsyLog.d("medalHonor", "LiveMainPresenter queryHomePageInfoData response = " + rsp);
                //对获取服务器数据结果的处理
                if (resp.isSuccess()) {
                    // A successful response with no body also leaves the stored list alone.
                    if (resp.getRspObject() != null) {
                        KsyLog.d("medalHonor", "LiveMainPresenter resp.getRspObject() != null ");
                        UserInfoManager.setHonorBaseList(resp.getRspObject().getHonorBaseList());
                    }
                } else {
                    KsyLog.e("medalHonor", "LiveMainPresenter queryHomePageInfoData error ");
                }
            }
        });

    }

    /**
     * Treats the stored array as a stack. The last element is parsed into an STHonorMsg and
     * posted, and the shortened array is written back. With [a, b, c] stored, c is posted and [a,
     * b] saved. A parse error is only logged and leaves the stored string untouched, because the
     * write comes after the parse.
     */
    public static void showRemaindMedalMsg() {
        Gson gson = new Gson();
        String array =PreferencesUtil.getString(("medal_str"));
        try {
            if (!TextUtils.isEmpty(array)) {
                JSONArray jsonArray = new JSONArray(array);
                KsyLog.e("medalHonor", " showRemaindMedalMsg 2 array  = " + array + ">>>>jsonArray.length() =  " + jsonArray.length());
                if(jsonArray.length()>0){
                    STHonorMsg msg = gson.fromJson(jsonArray.getJSONObject(jsonArray.length()-1).toString(),
                            STHonorMsg.class);
                    jsonArray.remove(jsonArray.length()-1);
                    KsyLog.e("medalHonor", "showRemaindMedalMsg msg.toString() = " + msg.toString());
                    EventBus.getDefault().post(new KsyunEventBus.EventRestMedalMsg(msg,true));
                    PreferencesUtil.putString(("medal_str"), jsonArray.toString());
                }
            } else {
                    KsyLog.e("medalHonor","showRemaindMedalMsg array == null ");
            }
        } catch (Exception e) {
            KsyLog.e("medalHonor", " showRemaindMedalMsg e = " + e);
        }
    }

    /**
     * Empties the queue by removing from the end until the length is zero, then writes "[]" back.
     * An empty or missing string, or an array that is already empty, causes no write.
     */
    public static void showRestMedalMsg(){
        String array=PreferencesUtil.getString(("medal_str"));
        try {
            if (!TextUtils.isEmpty(array)) {
                JSONArray jsonArray = new JSONArray(array);
                KsyLog.d("medalHonor", " showRestMedalMsg array  = " + array + ">>>>jsonArray.length() =  " + jsonArray.length());
                if(jsonArray.length()==0)
                    return;
                while(jsonArray.length()>0){
                    jsonArray.remove(jsonArray.length()-1);
                }
                KsyLog.d("medalHonor", " showRestMedalMsg jsonArray.toString()  = " +jsonArray.toString());
                PreferencesUtil.putString(("medal_str"), jsonArray.toString());
            } else {
                KsyLog.e("medalHonor","showRestMedalMsg array == null ");
            }
        } catch (Exception e) {
            KsyLog.e("medalHonor", "showRestMedalMsg e = " + e);
        }
    }
}
