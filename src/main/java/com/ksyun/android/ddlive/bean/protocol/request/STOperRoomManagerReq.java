/*
 * Room manager request for one user in one room, with OperType choosing set or cancel.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 设置或取消房管：1-设置，4-取消
 */
public class STOperRoomManagerReq {
    private int RoomId;
    private int OpenId;
    private int OperType;

    public STOperRoomManagerReq(int roomId, int openId, int operType) {
        RoomId = roomId;
        OpenId = openId;
        OperType = operType;
    }
}
