/*
 * Red packet grab request holding the packet secret and its room.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 抢红包
 */
public class STGrabPacketReq {
    private String Secret;
    private int RoomId;

    public STGrabPacketReq(String secret, int roomId) {
        Secret = secret;
        RoomId = roomId;
    }
}
