/*
 * One user shown in a room, with an open id, a URL and a charm value; BeginLiveResponse and
 * STBeginVodRsp both list these.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class RoomUserInfo {
    private int OpenId;
    private String Url;
    private int CharmValue;

    public int getOpenId() {
        return OpenId;
    }

    public String getUrl() {
        return Url;
    }

    public int getCharmValue() {
        return CharmValue;
    }
}
