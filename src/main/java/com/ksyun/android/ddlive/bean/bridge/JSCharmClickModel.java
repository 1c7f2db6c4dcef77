/*
 * Holds the data for a charm click: a room id, an open id, three play URLs, a page URL, a user
 * name and a live type, read back through getters.
 */
package com.ksyun.android.ddlive.bean.bridge;

public class JSCharmClickModel {
    /**
     * RoomId, Url and LiveType have getters but no setters, so they keep their defaults (0 or
     * null) unless written other than through this class's methods.
     */
    private int RoomId;
    private int OpenId;
    private String RtmpPlayUrl;
    private String HdlPlayUrl;
    private String HlsPlayUrl;
    private String Url;
    private String UserName;
    private int LiveType;

    public String getHdlPlayUrl() {
        return HdlPlayUrl;
    }

    public String getHlsPlayUrl() {
        return HlsPlayUrl;
    }

    public int getLiveType() {
        return LiveType;
    }

    public int getOpenId() {
        return OpenId;
    }

    public int getRoomId() {
        return RoomId;
    }

    public String getRtmpPlayUrl() {
        return RtmpPlayUrl;
    }

    public String getUrl() {
        return Url;
    }

    public String getUserName() {
        return UserName;
    }

    public void setHdlPlayUrl(String hdlPlayUrl) {
        HdlPlayUrl = hdlPlayUrl;
    }

    public void setHlsPlayUrl(String hlsPlayUrl) {
        HlsPlayUrl = hlsPlayUrl;
    }

    public void setOpenId(int openId) {
        OpenId = openId;
    }

    public void setRtmpPlayUrl(String rtmpPlayUrl) {
        RtmpPlayUrl = rtmpPlayUrl;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
