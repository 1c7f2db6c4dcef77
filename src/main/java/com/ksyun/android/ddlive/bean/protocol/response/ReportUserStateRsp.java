/*
 * Four public int fields for the room live type, live time, viewer count and charm value.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class ReportUserStateRsp {
    public int RoomLiveType;
    public int LiveTime;
    public int ViewerNum;
    public int CharmValue;
}
