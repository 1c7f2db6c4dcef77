/*
 * Room status with charm value, live time, viewer total and a LiveType code. The first three have
 * setters, so a caller can update them in place, while LiveType stays read-only.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STQueryRoomInfoRsp {
    private int CharmValue;
    private int LiveTime;
    private int MatchAllPeopleNum;
    private int LiveType;

    public int getCharmValue() {
        return CharmValue;
    }

    public void setCharmValue(int CharmValue) {
        this.CharmValue = CharmValue;
    }

    public int getLiveTime() {
        return LiveTime;
    }

    public void setLiveTime(int LiveTime) {
        this.LiveTime = LiveTime;
    }

    public int getMatchAllPeopleNum() {
        return MatchAllPeopleNum;
    }

    public void setMatchAllPeopleNum(int MatchAllPeopleNum) {
        this.MatchAllPeopleNum = MatchAllPeopleNum;
    }

    public int getLiveType() {
        return LiveType;
    }
}
