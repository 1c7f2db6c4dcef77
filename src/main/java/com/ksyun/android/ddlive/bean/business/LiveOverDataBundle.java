/*
 * Bundles data for the end of a live session: the EndLiveResponse plus room, anchor and live
 * identifiers and display fields. Every field has a plain getter and setter that store and return
 * the value unchanged.
 */
package com.ksyun.android.ddlive.bean.business;

import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;

public class LiveOverDataBundle {
    /**
     * The setter stores the given reference, so changes to that EndLiveResponse object show
     * through this bundle too.
     */
    private EndLiveResponse Response;
    private int Type;
    private int RoomId;
    private int OpenId;
    private String AnchorName;
    private String AnchorUrl;
    private String ThumbNail;
    private int AnchorLevel;
    /**
     * An int with no mapping in this class, unlike the Gender enum in UserInfoBundle.
     */
    private int AnchorSex;
    private int LiveId;
    private String AnchorInfo;
    /**
     * Exposed as isRelated and false until set.
     */
    private boolean Related;

    public EndLiveResponse getResponse() {
        return Response;
    }

    /**
     * A null response is accepted and returned as null.
     */
    public void setResponse(EndLiveResponse Response) {
        this.Response = Response;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int RoomId) {
        this.RoomId = RoomId;
    }

    public int getOpenId() {
        return OpenId;
    }

    public void setOpenId(int OpenId) {
        this.OpenId = OpenId;
    }

    public String getAnchorName() {
        return AnchorName;
    }

    public void setAnchorName(String AnchorName) {
        this.AnchorName = AnchorName;
    }

    public String getAnchorUrl() {
        return AnchorUrl;
    }

    public void setAnchorUrl(String AnchorUrl) {
        this.AnchorUrl = AnchorUrl;
    }

    public String getThumbNail() {
        return ThumbNail;
    }

    public void setThumbNail(String ThumbNail) {
        this.ThumbNail = ThumbNail;
    }

    public int getAnchorLevel() {
        return AnchorLevel;
    }

    public void setAnchorLevel(int AnchorLevel) {
        this.AnchorLevel = AnchorLevel;
    }

    public int getAnchorSex() {
        return AnchorSex;
    }

    public void setAnchorSex(int AnchorSex) {
        this.AnchorSex = AnchorSex;
    }

    public int getLiveId() {
        return LiveId;
    }

    public void setLiveId(int LiveId) {
        this.LiveId = LiveId;
    }

    public String getAnchorInfo() {
        return AnchorInfo;
    }

    public void setAnchorInfo(String AnchorInfo) {
        this.AnchorInfo = AnchorInfo;
    }

    public boolean isRelated() {
        return Related;
    }

    public void setRelated(boolean Related) {
        this.Related = Related;
    }
}
