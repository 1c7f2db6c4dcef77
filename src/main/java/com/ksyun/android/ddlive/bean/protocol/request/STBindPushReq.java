/*
 * Request holding the push registration id to bind.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 绑定推送：把本机推送通道的注册id绑定到当前用户
 */
public class STBindPushReq {
    private String RegistrationId;

    public STBindPushReq(String registrationId) {
        RegistrationId = registrationId;
    }
}
