/*
 * One recommended anchor with identity, level, room, play URL, charm and LiveType. Follow and
 * IsConcern both have setters and are set separately, so one can be updated while the other keeps
 * its earlier value.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STAnchorRecommendInfo {
    private boolean Follow;
    private int OpenId;
    private String Url;
    private String NickName;
    private String Abstract;
    private int Level;
    private int RoomId;
    private String HdlPlayUrl;
    /**
     * An int, unlike the boolean Follow; the class does not link the two.
     */
    private int IsConcern;
    private int Charm;
    private int LiveType;

    public boolean isFollow() {
        return Follow;
    }

    public void setFollow(boolean Follow) {
        this.Follow = Follow;
    }

    public int getOpenId() {
        return OpenId;
    }

    public String getUrl() {
        return Url;
    }

    public String getNickName() {
        return NickName;
    }

    public String getAbstract() {
        return Abstract;
    }

    public int getLevel() {
        return Level;
    }

    public int getRoomId() {
        return RoomId;
    }

    public String getHdlPlayUrl() {
        return HdlPlayUrl;
    }

    public int getIsConcern() {
        return IsConcern;
    }

    public void setIsConcern(int IsConcern) {
        this.IsConcern = IsConcern;
    }

    public int getCharm() {
        return Charm;
    }

    public int getLiveType() {
        return LiveType;
    }
}
