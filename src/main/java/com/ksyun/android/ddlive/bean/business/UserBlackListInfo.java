/*
 * Mutable holder for one blacklist entry, with eight fields that each have a getter and setter:
 * id, detail text, level, nickname, sex code, URL, official flag and business id.
 */
package com.ksyun.android.ddlive.bean.business;

public class UserBlackListInfo {
    /**
     * OpenId is a long here, while RoomManagerInfo stores its OpenId as an int; ids above
     * Integer.MAX_VALUE fit only in this class.
     */
    private long OpenId;
    private String Detail;
    private int Level;
    private String NickName;
    private int Sex;
    private String Url;
    /**
     * IsOfficial is a primitive boolean, so it reads false until set.
     */
    private boolean IsOfficial;
    private int BusinessId;

    public long getOpenId() {
        return OpenId;
    }

    public void setOpenId(long OpenId) {
        this.OpenId = OpenId;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public boolean getIsOfficial() {
        return IsOfficial;
    }

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int BusinessId) {
        this.BusinessId = BusinessId;
    }

    public int getSex() {
        return Sex;
    }

    public void setIsOfficial(boolean IsOfficial) {
        this.IsOfficial = IsOfficial;
    }
}
