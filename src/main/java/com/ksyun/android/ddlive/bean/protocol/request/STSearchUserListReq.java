/*
 * Holds a search keyword plus a paging window, StartIndex and Count, so results can be fetched
 * page by page.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 按关键字搜索用户
 */
public class STSearchUserListReq {
    private String KeyWord;
    private int StartIndex;
    private int Count;

    public STSearchUserListReq(String keyWord, int startIndex, int count) {
        KeyWord = keyWord;
        StartIndex = startIndex;
        Count = count;
    }
}
