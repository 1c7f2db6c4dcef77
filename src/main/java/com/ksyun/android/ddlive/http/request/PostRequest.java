/*
 * Adds a raw body string to the fields inherited from HttpRequest.
 */
package com.ksyun.android.ddlive.http.request;

/**
 * POST请求，body为原始内容（JSON文本）；body为空时参数按表单提交。
 */
public class PostRequest extends HttpRequest {
    protected String mBody;

    public String getBody() {
        return mBody;
    }
}
