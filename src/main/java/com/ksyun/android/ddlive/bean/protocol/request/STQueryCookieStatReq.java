/*
 * Cookie check request carrying the user key to validate.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 检查cookie是否有效
 */
public class STQueryCookieStatReq {
    private String UserKey;

    public STQueryCookieStatReq(String userKey) {
        UserKey = userKey;
    }
}
