/*
 * Reply to entering or leaving a live room: anchor details, live id and type, follow state, shop
 * links, audience counts, the room user list and charm value. Fields are filled by parsing and
 * read through getters, and a few setters let callers overwrite the anchor, manager, follow, live
 * id, user list and charm fields afterwards.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class UserEnterOrQuitRoomRsp {
    /**
     * Public, unlike the other fields, so it can be read directly as well as through
     * getAnchorOpenId.
     */
    public int AnchorOpenId;
    private boolean IsManager;
    private String AnchorName;
    private String AnchorUrl;
    private int LiveId;
    private int IsConcern;
    private String ShopUrl;
    private String DefaultShopUrl;
    private int LiveType;
    private int MatchAllPeopleNum;
    private int LiveTime;
    private List<RoomUserInfo> RoomUserList;
    private int RoomPeopleNum;
    private int CharmValue;

    public int getAnchorOpenId() {
        return AnchorOpenId;
    }

    /**
     * getIsManager and isManager return the same flag, and setIsManager writes it.
     */
    public boolean getIsManager() {
        return IsManager;
    }

    public void setIsManager(boolean IsManager) {
        this.IsManager = IsManager;
    }

    public boolean isManager() {
        return IsManager;
    }

    public String getAnchorName() {
        return AnchorName;
    }

    public String getAnchorUrl() {
        return AnchorUrl;
    }

    public int getLiveId() {
        return LiveId;
    }

    /**
     * Follow state is kept as an int rather than a boolean, and the setter stores whatever value
     * it is given.
     */
    public int getIsConcern() {
        return IsConcern;
    }

    public void setIsConcern(int IsConcern) {
        this.IsConcern = IsConcern;
    }

    public String getShopUrl() {
        return ShopUrl;
    }

    public String getDefaultShopUrl() {
        return DefaultShopUrl;
    }

    public int getLiveType() {
        return LiveType;
    }

    public int getMatchAllPeopleNum() {
        return MatchAllPeopleNum;
    }

    public int getLiveTime() {
        return LiveTime;
    }

    /**
     * Returns the list itself, so changes the caller makes show up in this object.
     */
    public List<RoomUserInfo> getRoomUserList() {
        return RoomUserList;
    }

    public int getRoomPeopleNum() {
        return RoomPeopleNum;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public void setAnchorName(String AnchorName) {
        this.AnchorName = AnchorName;
    }

    public void setAnchorOpenId(int AnchorOpenId) {
        this.AnchorOpenId = AnchorOpenId;
    }

    public void setAnchorUrl(String AnchorUrl) {
        this.AnchorUrl = AnchorUrl;
    }

    public void setRoomUserList(List<RoomUserInfo> RoomUserList) {
        this.RoomUserList = RoomUserList;
    }

    public void setCharmValue(int CharmValue) {
        this.CharmValue = CharmValue;
    }

    public void setLiveId(int LiveId) {
        this.LiveId = LiveId;
    }
}
