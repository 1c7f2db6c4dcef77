/*
 * Read-only pair of a nickname and an open id, with getters only.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class QueryAgentIdResponse {
    private String NickName;
    private int OpenId;

    public String getNickName() {
        return NickName;
    }

    public int getOpenId() {
        return OpenId;
    }
}
