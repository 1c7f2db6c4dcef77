/*
 * Reset-password request holding a mobile number, an int verify code and the new password, set
 * once.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 找回密码
 */
public class STFindPasswordReq {
    private String Mobile;
    private int VerifyCode;
    private String Password;

    public STFindPasswordReq(String mobile, int verifyCode, String password) {
        Mobile = mobile;
        VerifyCode = verifyCode;
        Password = password;
    }
}
