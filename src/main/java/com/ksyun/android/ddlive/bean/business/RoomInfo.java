/*
 * Room record whose roomId and url fields are public, so callers can read or write them directly
 * and bypass the accessors.
 */
package com.ksyun.android.ddlive.bean.business;

/**
 * 当前房间：房间号、推流地址和云票数。
 */
public class RoomInfo {
    public int roomId;
    public String url;
    private int cloudTicketNum;

    /**
     * The no-argument constructor leaves roomId at 0 and url null.
     */
    public RoomInfo() {
    }

    public RoomInfo(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUrl() {
        return url;
    }

    public void setCloudTicketNum(int cloudTicketNum) {
        this.cloudTicketNum = cloudTicketNum;
    }
}
