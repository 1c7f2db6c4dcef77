/*
 * Contribution list request for one user, paged by start index and count; ContributionType selects
 * which list and is passed on as given.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询贡献榜
 */
public class STQueryContributionListReq {
    private int OpenId;
    private int StartIndex;
    private int Count;
    private int ContributionType;

    public STQueryContributionListReq(int openId, int startIndex, int count, int contributionType) {
        OpenId = openId;
        StartIndex = startIndex;
        Count = count;
        ContributionType = contributionType;
    }
}
