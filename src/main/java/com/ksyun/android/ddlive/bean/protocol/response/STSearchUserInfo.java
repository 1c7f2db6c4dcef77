/*
 * One search hit for a user: room, level, sex, two image URLs, room user count, nickname, pull
 * stream URL, open id, anchor text, an official flag, and IsConcern and IsLive codes. All fields
 * are private with getters only. IsConcern and IsLive are ints rather than booleans, so callers
 * compare them against codes instead of testing them directly.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STSearchUserInfo {
    private int RoomId;
    private int Level;
    private int Sex;
    private String Thumbnail;
    private String HeadUrl;
    private int RoomUserNumber;
    private String NickName;
    private String PullStreamUrl;
    private int OpenId;
    private String AnchorInfo;
    private boolean IsOfficial;
    private int IsConcern;
    private int IsLive;

    public int getRoomId() {
        return RoomId;
    }

    public int getLevel() {
        return Level;
    }

    public int getSex() {
        return Sex;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public int getRoomUserNumber() {
        return RoomUserNumber;
    }

    public String getNickName() {
        return NickName;
    }

    public String getPullStreamUrl() {
        return PullStreamUrl;
    }

    public int getOpenId() {
        return OpenId;
    }

    public String getAnchorInfo() {
        return AnchorInfo;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }

    public int getIsConcern() {
        return IsConcern;
    }

    public int getIsLive() {
        return IsLive;
    }
}
