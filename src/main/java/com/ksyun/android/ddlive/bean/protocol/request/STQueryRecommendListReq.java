/*
 * List request paged by start index and count; ListType picks the list, and PicType and PicHeight
 * pass picture options on unchanged.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询推荐、最新、关注列表
 */
public class STQueryRecommendListReq {
    private int StartIndex;
    private int Count;
    private int ListType;
    private int PicType;
    private int PicHeight;

    public STQueryRecommendListReq(int startIndex, int count, int listType, int picType, int picHeight) {
        StartIndex = startIndex;
        Count = count;
        ListType = listType;
        PicType = picType;
        PicHeight = picHeight;
    }
}
