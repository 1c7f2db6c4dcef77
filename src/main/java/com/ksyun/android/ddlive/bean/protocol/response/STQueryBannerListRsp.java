/*
 * Holds a ShowTime int and a list of STBannerInfo entries from the business package, both
 * read-only.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.STBannerInfo;

import java.util.List;

public class STQueryBannerListRsp {
    private int ShowTime;
    private List<STBannerInfo> BannerList;

    public int getShowTime() {
        return ShowTime;
    }

    public List<STBannerInfo> getBannerList() {
        return BannerList;
    }
}
