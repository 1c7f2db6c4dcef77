/*
 * Mixes access styles: AccountStat and CanResume are public fields, while IsOfficial and OpenId
 * are private with getters.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class QueryCookieStatResponse {
    public int AccountStat;
    private boolean IsOfficial;
    private int OpenId;
    public boolean CanResume;

    public boolean isOfficial() {
        return IsOfficial;
    }

    public int getOpenId() {
        return OpenId;
    }
}
