/*
 * Reports a room id with an Action code; the constructor accepts any int, not only the two listed
 * codes.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 进入或退出房间：1-进入，2-退出
 */
public class STUserEnterOrQuitRoomReq {
    private int RoomId;
    private int Action;

    public STUserEnterOrQuitRoomReq(int roomId, int action) {
        RoomId = roomId;
        Action = action;
    }
}
