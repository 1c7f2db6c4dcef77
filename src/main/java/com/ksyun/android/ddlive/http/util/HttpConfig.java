/*
 * Holds fixed defaults, a 10000 ms timeout and one retry, with getters only.
 */
package com.ksyun.android.ddlive.http.util;

/**
 * 请求的超时（毫秒）和重试次数。
 */
public class HttpConfig {
    private int mTimeout = 10000;
    private int mMaxRetries = 1;

    public int getTimeout() {
        return mTimeout;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }
}
