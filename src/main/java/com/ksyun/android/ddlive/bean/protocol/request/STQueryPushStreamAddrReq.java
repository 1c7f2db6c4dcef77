/*
 * Push address request naming the room id and live id.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询推流地址
 */
public class STQueryPushStreamAddrReq {
    private int RoomId;
    private int LiveId;

    public STQueryPushStreamAddrReq(int roomId, int liveId) {
        RoomId = roomId;
        LiveId = liveId;
    }
}
