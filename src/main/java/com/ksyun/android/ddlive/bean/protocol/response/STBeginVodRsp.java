/*
 * Reply for starting a replay: an M3u8Url to play, a viewer total, the room users, and anchor
 * details with charm and IsConcern. AnchorOpenId is public yet also has a getter, so it can be
 * changed directly while the other fields cannot.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STBeginVodRsp {
    private String M3u8Url;
    private int MatchAllPeopleNum;
    private List<RoomUserInfo> RoomUserList;
    public int AnchorOpenId;
    private String AnchorUrl;
    private String AnchorName;
    private int CharmValue;
    private int IsConcern;

    public String getM3u8Url() {
        return M3u8Url;
    }

    public int getMatchAllPeopleNum() {
        return MatchAllPeopleNum;
    }

    /**
     * Returns the stored list itself, so changes one caller makes are seen by every other holder.
     */
    public List<RoomUserInfo> getRoomUserList() {
        return RoomUserList;
    }

    public int getAnchorOpenId() {
        return AnchorOpenId;
    }

    public String getAnchorUrl() {
        return AnchorUrl;
    }

    public String getAnchorName() {
        return AnchorName;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public int getIsConcern() {
        return IsConcern;
    }
}
