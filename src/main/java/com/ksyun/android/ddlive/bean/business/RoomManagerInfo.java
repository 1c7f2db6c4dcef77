/*
 * Read-only record of one room manager: six private fields with getters only. Nothing in this
 * class assigns them, so they keep their defaults unless set reflectively.
 */
package com.ksyun.android.ddlive.bean.business;

public class RoomManagerInfo {
    private int OpenId;
    private String Url;
    private String NickName;
    private int Level;
    private int Sex;
    private boolean IsOfficial;

    public int getOpenId() {
        return OpenId;
    }

    public String getUrl() {
        return Url;
    }

    public String getNickName() {
        return NickName;
    }

    public int getLevel() {
        return Level;
    }

    public int getSex() {
        return Sex;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }
}
