/*
 * Posts an already encoded form string instead of JSON, while reusing JsonPostRequest's reply
 * decoding and decompression.
 */
package com.ksyun.android.ddlive.http.request.form;

import com.android.volley.Response;
import com.ksyun.android.ddlive.http.request.JsonPostRequest;

import org.json.JSONObject;

/**
 * 表单POST请求：body为已编码的参数串（a=1&b=2），应答同样解析为JSONObject。
 */
public class FormPostRequest extends JsonPostRequest {
    private final String mFormBody;

    public FormPostRequest(int method, String url, String formBody,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null JSON object gives the parent no body text; getBody below supplies the form bytes
        // instead.
        super(method, url, null, listener, errorListener);
        mFormBody = formBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        // A null form string sends no body; otherwise the bytes are UTF-8, matching the charset
        // named in the content type.
        return mFormBody == null ? null : mFormBody.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
