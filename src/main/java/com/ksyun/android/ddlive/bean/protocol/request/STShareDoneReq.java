/*
 * Reports a finished share; unlike the other request classes its fields are public and mutable, so
 * they can be changed after construction.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 分享完成上报：分享平台、房间和分享者的昵称、等级。
 */
public class STShareDoneReq {
    public int Platform;
    public int RoomId;
    public String NickName;
    public int Level;

    public STShareDoneReq(int platform, int roomId, String nickName, int level) {
        Platform = platform;
        RoomId = roomId;
        NickName = nickName;
        Level = level;
    }
}
