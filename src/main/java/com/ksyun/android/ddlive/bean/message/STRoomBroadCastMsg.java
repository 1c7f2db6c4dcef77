/*
 * Room-scoped broadcast holding a room id and the text to show.
 */
package com.ksyun.android.ddlive.bean.message;

public class STRoomBroadCastMsg {
    public int RoomId;
    public String Text;
}
