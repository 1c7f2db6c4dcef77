/*
 * Room manager change: whether the user is now a manager, and in which room.
 */
package com.ksyun.android.ddlive.bean.message;

public class STRoomManagerMsg {
    private boolean IsManager;
    private int RoomId;

    public boolean getIsManager() {
        return IsManager;
    }

    public int getRoomId() {
        return RoomId;
    }
}
