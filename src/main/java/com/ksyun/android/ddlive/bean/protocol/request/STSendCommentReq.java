/*
 * Carries the comment text and its target room; PresentType takes the codes listed below and the
 * constructor accepts any int.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 发送评论：1-普通评论，2-弹幕
 */
public class STSendCommentReq {
    private String Content;
    private int RoomId;
    private int PresentType;

    public STSendCommentReq(String content, int roomId, int presentType) {
        Content = content;
        RoomId = roomId;
        PresentType = presentType;
    }
}
