/*
 * Summary of an ended live show: viewer count, charm value, live time and a description. It is the
 * only Serializable class here, and with a no-arg constructor and full setters it can be built
 * locally as well as read.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.io.Serializable;

public class EndLiveResponse implements Serializable {
    private int ViewerNum;
    private int CharmValue;
    private int LiveTime;
    private String LiveDesc;

    /**
     * Leaves every field at 0 or null, for callers that fill it through the setters.
     */
    public EndLiveResponse() {
    }

    /**
     * Fills all four values in one call instead of four setter calls.
     */
    public EndLiveResponse(int viewerNum, int charmValue, int liveTime, String liveDesc) {
        ViewerNum = viewerNum;
        CharmValue = charmValue;
        LiveTime = liveTime;
        LiveDesc = liveDesc;
    }

    public int getViewerNum() {
        return ViewerNum;
    }

    public void setViewerNum(int ViewerNum) {
        this.ViewerNum = ViewerNum;
    }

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

    public String getLiveDesc() {
        return LiveDesc;
    }

    public void setLiveDesc(String LiveDesc) {
        this.LiveDesc = LiveDesc;
    }
}
