/*
 * Base class for outgoing requests, holding method, url, tag, params and headers, which the
 * builders in this package set directly.
 */
package com.ksyun.android.ddlive.http.request;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个待发送的请求：方法、地址、参数、请求头和tag。id用于在日志里对应请求和应答。
 */
public abstract class HttpRequest {
    private static final AtomicInteger sNextId = new AtomicInteger();

    /**
     * Taken from a shared atomic counter at construction, so ids start at 1 and differ even across
     * threads.
     */
    public final int id = sNextId.incrementAndGet();
    protected String mMethod;
    protected String mUrl;
    protected String mTag;
    protected Map<String, String> mParams;
    protected Map<String, String> mHeaders;

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        // May be null when no params were set, unlike getHeaders.
        return mParams;
    }

    public Map<String, String> getHeaders() {
        // Never null: headers that were not set come back as an empty immutable map.
        return mHeaders != null ? mHeaders : Collections.<String, String>emptyMap();
    }

    public String getTag() {
        return mTag;
    }
}
