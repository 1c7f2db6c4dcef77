/*
 * Three static calls, for global configuration, the version check and the start page, that keep no
 * state. Each uses the overload of exeRequestWithCookie that takes only an endpoint constant, a
 * tag and a callback, so no request body is built.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 通用请求：全局配置、版本检查、启动页
 */
public class UniversalApi extends BaseModelApi {

    public static void queryGlobalConfigListRequest(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(queryglobalconfiglist, tag, callback);
    }

    public static void checkNewVersionRequest(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(CHECKNEWVERSION, tag, callback);
    }

    public static void queryStartPageInfoRequest(String tag, JsonResponseCallback callback) {
        exeRequestWithCookie(Querystartpagelist, tag, callback);
    }
}
