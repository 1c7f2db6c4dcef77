/*
 * Replay list request for one user, paged by a start index and a count.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询主播的回放
 */
public class STGetVodListReq {
    private int OpenId;
    private int StartIndex;
    private int Count;

    public STGetVodListReq(int openId, int startIndex, int count) {
        OpenId = openId;
        StartIndex = startIndex;
        Count = count;
    }
}
