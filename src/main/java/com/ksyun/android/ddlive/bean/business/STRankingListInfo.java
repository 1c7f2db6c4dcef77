/*
 * Holds a URL, a title and an int type, all fixed by the only constructor; there are no setters,
 * and type has no getter.
 */
package com.ksyun.android.ddlive.bean.business;

/**
 * 排行榜的一个标签页：页面地址、标题和类型。
 */
public class STRankingListInfo {
    private String URL;
    private String Title;
    private int Type;

    public STRankingListInfo(String URL, String title, int type) {
        this.URL = URL;
        Title = title;
        Type = type;
    }

    public String getURL() {
        return URL;
    }

    public String getTitle() {
        return Title;
    }
}
