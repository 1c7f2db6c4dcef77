/*
 * Wraps a single room id so several room calls can share one request shape.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 只带房间号的房间请求（结束直播、房间信息、拉流地址、开始回看）
 */
public class STRoomIdReq {
    private int RoomId;

    public STRoomIdReq(int roomId) {
        RoomId = roomId;
    }
}
