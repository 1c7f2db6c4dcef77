/*
 * Sets one push switch per request: PushType picks the notification kind, and IsOpen turns it on
 * or off.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 推送开关：0-被关注通知，1-关注的主播开播提醒
 */
public class STSetPushConfigReq {
    private int PushType;
    private boolean IsOpen;

    public STSetPushConfigReq(int pushType, boolean isOpen) {
        PushType = pushType;
        IsOpen = isOpen;
    }
}
