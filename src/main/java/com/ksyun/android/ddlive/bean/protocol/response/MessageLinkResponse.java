/*
 * Holds a batch of SyncMessageList entries plus a Snapshot string; STSyncMessageReq takes a
 * Snapshot string of the same type.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.ArrayList;

public class MessageLinkResponse {
    private ArrayList<SyncMessageList> MessageList;
    private String Snapshot;

    public ArrayList<SyncMessageList> getMessageList() {
        return MessageList;
    }

    public String getSnapshot() {
        return Snapshot;
    }
}
