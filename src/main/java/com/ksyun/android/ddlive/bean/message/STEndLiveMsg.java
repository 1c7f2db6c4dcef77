/*
 * End-of-live summary holding viewer count, live time and charm value; each is public and also
 * settable through a setter that does no checks.
 */
package com.ksyun.android.ddlive.bean.message;

public class STEndLiveMsg {
    public int ViewerNum;
    public int LiveTime;
    public int CharmValue;

    public void setLiveTime(int LiveTime) {
        this.LiveTime = LiveTime;
    }

    public void setViewerNum(int ViewerNum) {
        this.ViewerNum = ViewerNum;
    }

    public void setCharmValue(int CharmValue) {
        this.CharmValue = CharmValue;
    }
}
