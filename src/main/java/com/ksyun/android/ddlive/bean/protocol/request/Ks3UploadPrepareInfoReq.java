/*
 * Request holding a single upload token type, set by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 获取 KS3 上传凭证；TokenType 为上传种类（1-头像，2/3-主播认证图片）。
 */
public class Ks3UploadPrepareInfoReq {
    public int TokenType;

    public Ks3UploadPrepareInfoReq(int tokenType) {
        TokenType = tokenType;
    }
}
