/*
 * Contract for sending an HttpRequest and delivering its JSON result to a callback, plus a release
 * step that implementations define.
 */
package com.ksyun.android.ddlive.http.volley;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.request.HttpRequest;

import org.json.JSONObject;

/**
 * 把HttpRequest发送出去，结果交给回调；返回的请求可用于取消。
 */
public interface HttpExecutor {

    JsonRequest<JSONObject> execute(HttpRequest httpRequest, JsonResponseCallback callback);

    void release();
}
