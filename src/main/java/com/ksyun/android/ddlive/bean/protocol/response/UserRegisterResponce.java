/*
 * Registration reply with the new user's openId and user key.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class UserRegisterResponce {
    public int OpenId;
    private String UserKey;

    public String getUserKey() {
        return UserKey;
    }
}
