/*
 * Holds the Event and Reason codes of a broadcaster blacklist push message, readable only through
 * getters.
 */
package com.ksyun.android.ddlive.push.bean;

public class STAnchormanBlackListMsg {
    private int Event;
    private int Reason;

    public int getEvent() {
        return Event;
    }

    public int getReason() {
        return Reason;
    }
}
