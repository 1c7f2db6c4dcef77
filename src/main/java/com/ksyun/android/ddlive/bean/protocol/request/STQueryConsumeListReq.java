/*
 * Consume list paging request holding a start index and a page size.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询消费记录
 */
public class STQueryConsumeListReq {
    private int StartIndex;
    private int Count;

    public STQueryConsumeListReq(int startIndex, int count) {
        StartIndex = startIndex;
        Count = count;
    }
}
