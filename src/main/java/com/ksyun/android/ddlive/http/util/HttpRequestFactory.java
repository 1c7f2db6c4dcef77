/*
 * Builds GET and POST request objects from a URL, a tag, headers, and either query params or a raw
 * body. It then hands each one to HttpRequestManager's singleton and returns what its execute
 * gives back. Both builders take their config from that same singleton. Only POST requests are
 * logged here, and only when LogUtil.getShowLog() is true.
 */
package com.ksyun.android.ddlive.http.util;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.request.GetRequest;
import com.ksyun.android.ddlive.http.request.GetRequestBuilder;
import com.ksyun.android.ddlive.http.request.PostRequest;
import com.ksyun.android.ddlive.http.request.PostRequestBuilder;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestFactory {

    public static JsonRequest<JSONObject> newPostRequest(String url, String tag, String raw,
            Map<String, String> headers, JsonResponseCallback callback) {
        // Concatenating with an empty string turns a null url into the text "null" instead of
        // passing null on.
        PostRequest postRequest = new PostRequestBuilder(HttpRequestManager.getInstance().getConfig())
                .setMethod("POST")
                .setUrl(url + "")
                .setContent(raw).setHeaders(headers).setTag(tag).build();

        // The log text is built only when logging is on. It includes the raw body and every header
        // value verbatim.
        if (LogUtil.getShowLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append("httppost id :  " + postRequest.id);
            sb.append("  , url: " + url);
            sb.append("  , raw-content: " + raw);
            if (null != headers) {
                sb.append("  , headers: ");
                // Each key and value is cast to String, which always holds because the map is
                // typed String to String.
                Iterator iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    sb.append(
                            "  key: " + (String) entry.getKey() + "  value: " + (String) entry.getValue());
                }
            }
            KsyLog.d("KsvcHttpUtil", sb.toString());
        }
        return HttpRequestManager.getInstance().execute(postRequest, callback);
    }

    public static JsonRequest<JSONObject> newGetRequest(String url, String tag, Map<String, String> params,
            Map<String, String> headers, JsonResponseCallback callback) {
        // As in the POST method, a null url becomes "null". The params go to the builder and are
        // not appended to the URL here.
        GetRequest getRequest = new GetRequestBuilder(HttpRequestManager.getInstance().getConfig())
                .setMethod("GET")
                .setUrl(url + "")
                .setParams(params)
                .setHeaders(headers)
                .setTag(tag)
                .build();
        return HttpRequestManager.getInstance().execute(getRequest, callback);
    }
}
