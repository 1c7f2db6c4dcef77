/*
 * Fills one PostRequest through chained setters that write its fields directly and return the
 * builder.
 */
package com.ksyun.android.ddlive.http.request;

import com.ksyun.android.ddlive.http.util.HttpConfig;

import java.util.Map;

public class PostRequestBuilder {
    /**
     * Created once per builder, so every build() call returns this same object, and setters called
     * after build() still change it.
     */
    private final PostRequest mRequest = new PostRequest();

    /**
     * The config argument is not stored or read here.
     */
    public PostRequestBuilder(HttpConfig config) {
        // 超时和重试由执行器按同一个HttpConfig设置
    }

    public PostRequestBuilder setMethod(String method) {
        mRequest.mMethod = method;
        return this;
    }

    public PostRequestBuilder setUrl(String url) {
        mRequest.mUrl = url;
        return this;
    }

    public PostRequestBuilder setContent(String content) {
        mRequest.mBody = content;
        return this;
    }

    public PostRequestBuilder setHeaders(Map<String, String> headers) {
        mRequest.mHeaders = headers;
        return this;
    }

    public PostRequestBuilder setTag(String tag) {
        mRequest.mTag = tag;
        return this;
    }

    public PostRequest build() {
        return mRequest;
    }
}
