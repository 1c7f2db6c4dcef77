package com.ksyun.android.ddlive.bean.protocol.response;

public class UserLoginResponse {
    public int AccountStat;
    private String UserKey;
    private boolean IsOfficial;

    public String getUserKey() {
        return UserKey;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }
}
