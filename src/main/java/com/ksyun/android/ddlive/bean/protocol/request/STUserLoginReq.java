/*
 * Holds a mobile number and password for login, set once in the constructor with no accessors.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 手机号登录
 */
public class STUserLoginReq {
    private String Mobile;
    private String Password;

    public STUserLoginReq(String mobile, String password) {
        Mobile = mobile;
        Password = password;
    }
}
