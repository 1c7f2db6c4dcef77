/*
 * Describes a start-live reminder: the broadcaster's OpenId and Name, the RoomId, an ImageUrl and
 * the PullStreamUrl. It declares getters only.
 */
package com.ksyun.android.ddlive.push.bean;

public class STStartLiveRemindMsg {
    private int OpenId;
    private int RoomId;
    private String Name;
    private String ImageUrl;
    private String PullStreamUrl;

    public int getOpenId() {
        return OpenId;
    }

    public int getRoomId() {
        return RoomId;
    }

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPullStreamUrl() {
        return PullStreamUrl;
    }
}
