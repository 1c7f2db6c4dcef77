/*
 * Forbid-comment request naming the room, user id and nickname; the same type lifts the ban when
 * IsCancel is true.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 禁言（IsCancel为true时解除）
 */
public class STForbidCommentReq {
    private int RoomId;
    private int OpenId;
    private String NickName;
    private boolean IsCancel;

    public STForbidCommentReq(int roomId, int openId, String nickName, boolean isCancel) {
        RoomId = roomId;
        OpenId = openId;
        NickName = nickName;
        IsCancel = isCancel;
    }
}
