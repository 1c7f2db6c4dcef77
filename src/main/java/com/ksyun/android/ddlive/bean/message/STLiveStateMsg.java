/*
 * Live-state notice exposing two private integers, the live event type and the push-stream state
 * type, through getters.
 */
package com.ksyun.android.ddlive.bean.message;

public class STLiveStateMsg {
    private int LiveEventType;
    private int PushStreamStatType;

    public int getLiveEventType() {
        return LiveEventType;
    }

    public int getPushStreamStatType() {
        return PushStreamStatType;
    }
}
