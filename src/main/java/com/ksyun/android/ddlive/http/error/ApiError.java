/*
 * Holds a failed request's status code and its body decoded as UTF-8 text; several getters return
 * the same values under different names.
 */
package com.ksyun.android.ddlive.http.error;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求失败的信息：HTTP状态码（没有收到应答时为-1）和应答内容。
 */
public class ApiError {

    public int code;
    public String message;
    public String errorMessage;

    public ApiError(int code, byte[] data, Map<String, String> headers) {
        this.code = code;
        // A null body gives a null message and a null errorMessage.
        this.message = data == null ? null : new String(data, StandardCharsets.UTF_8);
        this.errorMessage = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same value as getCode.
     */
    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorInfo() {
        // Example: code 404 with body x gives "code: 404, message: x"; a null body prints as null.
        return "code: " + code + ", message: " + message;
    }
}
