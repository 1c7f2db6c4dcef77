/*
 * Blacklist query using an index range instead of a count; EndIndex is exclusive, so 0 and 20 ask
 * for 20 entries.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询黑名单，[StartIndex, EndIndex)
 */
public class STQueryRelationBlackListReq {
    private int StartIndex;
    private int EndIndex;

    public STQueryRelationBlackListReq(int startIndex, int endIndex) {
        StartIndex = startIndex;
        EndIndex = endIndex;
    }
}
