/*
 * Room exit notice holding the room id and tip text, both read-only.
 */
package com.ksyun.android.ddlive.bean.message;

public class STOutRoomMsg {
    private int RoomId;
    private String Tips;

    public int getRoomId() {
        return RoomId;
    }

    public String getTips() {
        return Tips;
    }
}
