/*
 * Pairs a room id with an open id for a room-manager check; both are set once by the constructor
 * and have no accessors.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询用户是否为房管
 */
public class STQueryRoomUserIsManagerReq {
    private int RoomId;
    private int OpenId;

    public STQueryRoomUserIsManagerReq(int roomId, int openId) {
        RoomId = roomId;
        OpenId = openId;
    }
}
