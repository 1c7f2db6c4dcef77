/*
 * Requests messages of one MsgType along with a Snapshot string; MessageLinkResponse also carries
 * a Snapshot field of the same type.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 同步消息
 */
public class STSyncMessageReq {
    private int MsgType;
    private String Snapshot;

    public STSyncMessageReq(int msgType, String snapshot) {
        MsgType = msgType;
        Snapshot = snapshot;
    }
}
