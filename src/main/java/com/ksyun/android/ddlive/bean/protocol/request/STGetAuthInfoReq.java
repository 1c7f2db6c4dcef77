/*
 * Signing request carrying the parts of an HTTP request to sign: verb, body MD5, content type,
 * date, headers and resource path. The constructor stores each string as given.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * KS3上传签名
 */
public class STGetAuthInfoReq {
    private String HttpVerb;
    private String ContentMd5;
    private String ContentType;
    private String Date;
    private String Headers;
    private String Resource;

    public STGetAuthInfoReq(String httpVerb, String contentMd5, String contentType, String date, String headers, String resource) {
        HttpVerb = httpVerb;
        ContentMd5 = contentMd5;
        ContentType = contentType;
        Date = date;
        Headers = headers;
        Resource = resource;
    }
}
