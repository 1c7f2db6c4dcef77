/*
 * Callback for a request, with a success method for the JSON reply and a failure method for an
 * ApiError.
 */
package com.ksyun.android.ddlive.http.callback;

import com.ksyun.android.ddlive.http.error.ApiError;

import org.json.JSONObject;

/**
 * 网络请求的回调：成功时收到服务端应答的JSON，失败时收到ApiError。
 */
public interface JsonResponseCallback {

    void onSuccess(JSONObject response);

    void onFailure(ApiError error);
}
