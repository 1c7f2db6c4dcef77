/*
 * Generic paging request with a start index and a count.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 分页查询（黑名单、我的回放）
 */
public class STQueryListReq {
    private int StartIndex;
    private int Count;

    public STQueryListReq(int startIndex, int count) {
        StartIndex = startIndex;
        Count = count;
    }
}
