/*
 * Audit state for an avatar: a ReviewStat code, a FutureUrl string and a Reason text, all
 * read-only.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STQueryAvatarAuditRsp {
    private int ReviewStat;
    private String FutureUrl;
    private String Reason;

    public int getReviewStat() {
        return ReviewStat;
    }

    public String getFutureUrl() {
        return FutureUrl;
    }

    public String getReason() {
        return Reason;
    }
}
