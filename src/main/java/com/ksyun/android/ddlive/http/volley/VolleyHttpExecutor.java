/*
 * Turns the project's HttpRequest objects into Volley JsonRequest objects and adds them to
 * HttpRequestManager's queue. execute picks one of three shapes: a GET with its params folded into
 * the URL, a POST whose raw body is parsed into a JSON object, or a form POST whose params become
 * an encoded string. Each shape wires in the caller's callback, the request's headers and its tag.
 * Success and failure are both logged through logResponse. A failure becomes an ApiError built
 * from Volley's networkResponse, or status -1 when no response came back. The shared HttpConfig
 * sets the timeout and retry count on every queued request.
 */
package com.ksyun.android.ddlive.http.volley;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.request.GetRequest;
import com.ksyun.android.ddlive.http.request.HttpRequest;
import com.ksyun.android.ddlive.http.request.JsonPostRequest;
import com.ksyun.android.ddlive.http.request.PostRequest;
import com.ksyun.android.ddlive.http.request.form.FormPostRequest;
import com.ksyun.android.ddlive.http.util.HttpConfig;
import com.ksyun.android.ddlive.http.util.HttpRequestManager;
import com.ksyun.android.ddlive.log.KsyLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttpExecutor implements HttpExecutor {

    /**
     * This is read only at the end of execute, where its timeout and retry count go into each
     * queued request's retry policy.
     */
    private HttpConfig config;

    /**
     * The config is stored as given; a null config fails only later, when execute reads it.
     */
    public VolleyHttpExecutor(HttpConfig config) {
        this.config = config;
    }

    /**
     * Null or empty params yield the original url, or an empty string when add_form_post is
     * true. Otherwise each entry is
     * appended encoded, in the map's iteration order. For url "/p" and params {a=1, b=x y}, the
     * result is "/p?a=1&b=x%20y", or "a=1&b=x%20y" when add_form_post is true.
     */
    private String buildUrl(String url, Map<String, String> params,
            boolean add_form_post) {
        String rst = add_form_post ? "" : url;
        if (params != null && params.size() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Iterator<Map.Entry<String, String>> keys = params.entrySet()
                    .iterator();
            while (keys.hasNext()) {
                Map.Entry<String, String> en = keys.next();
                builder.appendQueryParameter(en.getKey(), en.getValue());
            }
            rst = add_form_post ? builder.build().getQuery() : builder.build()
                    .toString();
        }
        return rst;
    }

    /**
     * Writes one debug line with the request id, method, URL and the response or error text. Every
     * listener calls it after the callback returns.
     */
    private void logResponse(final HttpRequest httpRequest, String response) {
        StringBuilder sb = new StringBuilder();
        sb.append(" httppost response id :  " + httpRequest.id);
        sb.append("  , method is :  " + httpRequest.getMethod());
        sb.append("  , url is :  " + httpRequest.getUrl());
        sb.append("  , response is :  " + response);
        KsyLog.d("VolleyWithOkHttp", sb.toString());
    }

    @Override
    public JsonRequest<JSONObject> execute(final HttpRequest httpRequest, final JsonResponseCallback callback) {
        // This stays null if the request is neither a GetRequest nor a PostRequest, or if a POST
        // body is not valid JSON. In that case nothing is queued and null goes back to the caller.
        JsonRequest<JSONObject> jsonRequest = null;

        if (httpRequest instanceof GetRequest) {
            // On the GET path, buildUrl folds the params into the URL, and the null request body
            // tells JsonObjectRequest to send none.
            jsonRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    buildUrl(httpRequest.getUrl(), httpRequest.getParams(),
                            false),
                            null, new Response.Listener() {
                // Success goes to the callback first and is logged afterwards; a null callback
                // just skips delivery.
                public void handleSuccess(JSONObject response) {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                    logResponse(httpRequest, response.toString());
                }

                @Override
                public void onResponse(Object response) {
                    handleSuccess((JSONObject) response);
                }
            },

            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    KsyLog.e("KsvcHttpGetRequest error.networkResponse = "
                                    + error.networkResponse
                    );
                    ApiError err;
                    // networkResponse is null when Volley got no HTTP response at all. The failure
                    // then carries status -1 with no body or headers, so callers can tell it apart
                    // from a real HTTP status.
                    if (error.networkResponse != null) {
                        err = new ApiError(error.networkResponse.statusCode,
                                error.networkResponse.data,
                                error.networkResponse.headers);
                    } else {
                        err = new ApiError(-1, null, null);
                    }
                    if (null != callback) {
                        callback.onFailure(err);
                    }
                    logResponse(httpRequest, error.toString());
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers and tag are fetched from the HttpRequest each time Volley asks for
                    // them, rather than copied in at construction.
                    return httpRequest.getHeaders();
                }

                @Override
                public Object getTag() {
                    return httpRequest.getTag();
                }

            };
        } else if (httpRequest instanceof PostRequest) {
            // A non-empty body picks the JSON path; a null or empty body falls through to the form
            // path.
            String body = ((PostRequest) httpRequest).getBody();
            if (!TextUtils.isEmpty(body)) {
                JSONObject jsonObject;
                try {
                    // Invalid JSON ends execute here with jsonRequest still null: the stack trace
                    // is printed, nothing is queued and the callback is never called.
                    jsonObject = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return jsonRequest;
                }
                // The URL is passed as is, so the request's params are not added to it on this
                // path.
                jsonRequest = new JsonPostRequest(
                        Request.Method.POST,
                        httpRequest.getUrl(),
                        jsonObject, new Response.Listener() {
                    public void handleSuccess(JSONObject response) {
                        if (null != callback) {
                            callback.onSuccess(response);
                        }
                        logResponse(httpRequest, response.toString());
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleSuccess((JSONObject) response);
                    }
                },

                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                KsyLog.e(
                                        "KsvcHttpPostRequest  error.networkResponse = "
                                                        + error.networkResponse
                                );
                                ApiError err;
                                // This is the same mapping as the GET path: a real HTTP response
                                // keeps its status, body and headers, and no response gives status
                                // -1.
                                if (error.networkResponse != null) {
                                    err = new ApiError(
                                            error.networkResponse.statusCode,
                                            error.networkResponse.data,
                                            error.networkResponse.headers);
                                } else {
                                    err = new ApiError(-1, null, null);
                                }
                                if (null != callback) {
                                    callback.onFailure(err);
                                }
                                logResponse(httpRequest, error.toString());
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        return httpRequest.getHeaders();
                    }

                    @Override
                    public Object getTag() {
                        return httpRequest.getTag();
                    }
                };
            } else {
                // No raw body: send the params as a form-encoded query string
                jsonRequest = new FormPostRequest(Request.Method.POST,
                        httpRequest.getUrl(), buildUrl(httpRequest.getUrl(),
                        httpRequest.getParams(), true),

                        new Response.Listener() {
                            public void handleSuccess(JSONObject response) {
                                if (null != callback) {
                                    callback.onSuccess(response);
                                }
                                logResponse(httpRequest, response.toString());
                            }

                            @Override
                            public void onResponse(Object response) {
                                handleSuccess((JSONObject) response);
                            }
                        },

                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Unlike the other two paths, no KsyLog.e line is written first;
                                // the failure is logged only through logResponse.
                                ApiError err;
                                if (error.networkResponse != null) {
                                    err = new ApiError(
                                            error.networkResponse.statusCode,
                                            error.networkResponse.data,
                                            error.networkResponse.headers);
                                } else {
                                    err = new ApiError(-1, null, null);
                                }
                                if (null != callback) {
                                    callback.onFailure(err);
                                }
                                logResponse(httpRequest, error.toString());
                            }
                        }) {
                    // Only the headers are overridden here; the tag reaches Volley through the
                    // setTag call below when it is non-null.
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        return httpRequest.getHeaders();
                    }
                };
            }
        }
        if(jsonRequest != null) {
            // Volley's DefaultRetryPolicy takes the config timeout as milliseconds and grows it by
            // the backoff multiplier on each retry. For example, with timeout 10000, one retry and
            // the default multiplier 1, the first try waits 10000 ms and the retry waits 20000 ms.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    config.getTimeout(),
                    config.getMaxRetries(),
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            if(httpRequest.getTag() != null)
                jsonRequest.setTag(httpRequest.getTag());
            // The request is queued before it is returned, so it may already be in flight when the
            // caller receives it.
            HttpRequestManager.getInstance().queue.add(jsonRequest);
        }
        return jsonRequest;
    }

    /**
     * This executor holds nothing of its own to free; the queue belongs to HttpRequestManager.
     */
    @Override
    public void release() {

    }
}
