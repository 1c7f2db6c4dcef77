/*
 * Sends the push registration id to the server as an STBindPushReq through the inherited
 * exeRequestWithCookie, reporting the outcome to callback.
 */
package com.ksyun.android.ddlive.push.http;

import com.ksyun.android.ddlive.bean.protocol.request.STBindPushReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;

/**
 * 推送相关请求
 */
public class PushApi extends BaseModelApi {

    /**
     * 把推送注册id绑定到当前登录用户，服务端按它给该用户推送
     */
    public static void bindPush(String tag, String registrationId, JsonResponseCallback callback) {
        exeRequestWithCookie(BindPush, tag, new STBindPushReq(registrationId), callback);
    }
}
