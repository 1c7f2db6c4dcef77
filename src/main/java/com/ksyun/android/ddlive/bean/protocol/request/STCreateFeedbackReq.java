/*
 * Feedback request with content, phone, device model and system version, all strings set by the
 * constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 意见反馈
 */
public class STCreateFeedbackReq {
    private String Content;
    private String Phone;
    private String Model;
    private String SystemVersion;

    public STCreateFeedbackReq(String content, String phone, String model, String systemVersion) {
        Content = content;
        Phone = phone;
        Model = model;
        SystemVersion = systemVersion;
    }
}
