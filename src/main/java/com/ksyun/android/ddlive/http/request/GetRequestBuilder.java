/*
 * Fluent builder for a GetRequest: each setter writes straight into the one request it holds and
 * returns the builder, and build hands back that same instance.
 */
package com.ksyun.android.ddlive.http.request;

import com.ksyun.android.ddlive.http.util.HttpConfig;

import java.util.Map;

public class GetRequestBuilder {
    /**
     * Created together with the builder, so calling build twice returns the same object, and
     * setters called after build still change it.
     */
    private final GetRequest mRequest = new GetRequest();

    public GetRequestBuilder(HttpConfig config) {
        // 超时和重试由执行器按同一个HttpConfig设置
    }

    public GetRequestBuilder setMethod(String method) {
        mRequest.mMethod = method;
        return this;
    }

    public GetRequestBuilder setUrl(String url) {
        mRequest.mUrl = url;
        return this;
    }

    public GetRequestBuilder setParams(Map<String, String> params) {
        mRequest.mParams = params;
        return this;
    }

    public GetRequestBuilder setHeaders(Map<String, String> headers) {
        mRequest.mHeaders = headers;
        return this;
    }

    public GetRequestBuilder setTag(String tag) {
        mRequest.mTag = tag;
        return this;
    }

    public GetRequest build() {
        return mRequest;
    }
}
