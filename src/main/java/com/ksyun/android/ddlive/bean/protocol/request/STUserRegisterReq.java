/*
 * Holds registration data: mobile, the verify code as an int, the password and a device id, all
 * fixed by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 手机号注册
 */
public class STUserRegisterReq {
    private String Mobile;
    private int VerifyCode;
    private String Password;
    private String DeviceId;

    public STUserRegisterReq(String mobile, int verifyCode, String password, String deviceId) {
        Mobile = mobile;
        VerifyCode = verifyCode;
        Password = password;
        DeviceId = deviceId;
    }
}
