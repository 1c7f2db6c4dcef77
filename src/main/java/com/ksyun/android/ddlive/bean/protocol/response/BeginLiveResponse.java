/*
 * Read-only reply to starting a live show, bundling room and live ids, counts, a RoomUserInfo list
 * and the ShopUrl and DefaultShopUrl strings. Only getters exist, and getRoomUserList hands back
 * the stored list itself, so callers share it and see null if it was never filled.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class BeginLiveResponse {
    private int RoomId;
    private int ConcernedNum;
    private int LiveId;
    private List<RoomUserInfo> RoomUserList;
    private int CharmValue;
    private String ShopUrl;
    private String DefaultShopUrl;

    public int getRoomId() {
        return RoomId;
    }

    public int getConcernedNum() {
        return ConcernedNum;
    }

    public int getLiveId() {
        return LiveId;
    }

    public List<RoomUserInfo> getRoomUserList() {
        return RoomUserList;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public String getShopUrl() {
        return ShopUrl;
    }

    public String getDefaultShopUrl() {
        return DefaultShopUrl;
    }
}
