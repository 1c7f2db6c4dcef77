/*
 * Holds a single Token string with only a getter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * KS3上传签名的应答
 */
public class STGetAuthInfoRsp {
    private String Token;

    public String getToken() {
        return Token;
    }
}
