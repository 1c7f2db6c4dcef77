/*
 * Login reply: account state and openId as public fields, plus the user key and official flag
 * through getters.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class UserLoginResponse {
    public int AccountStat;
    public int OpenId;
    private String UserKey;
    private boolean IsOfficial;

    public String getUserKey() {
        return UserKey;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }
}
