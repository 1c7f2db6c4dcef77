package com.ksyun.android.ddlive.bean.protocol.response;

public class UserRegisterResponce {
    private String UserKey;

    public String getUserKey() {
        return UserKey;
    }
}
