/*
 * Collects report-user-state fields through chained setters, each returning the builder itself.
 * createReportUserStateReq passes the fields by position to the ReportUserStateReq constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 逐项设置上报参数，最后生成 ReportUserStateReq。
 */
public class ReportUserStateReqBuilder {
    /**
     * User state starts at 1 rather than 0, so a request built without setUserState reports 1;
     * every other field defaults to 0 or null.
     */
    private int mUserState = 1;
    private int mRoomId;
    private int mPushStreamStat;
    private int mNetworkType;
    private String mNetworkStandard;
    private int mLiveEventType;
    private String mPushStreamUrl;
    private long mClientTimestamp;

    public ReportUserStateReqBuilder setUserState(int userState) {
        mUserState = userState;
        return this;
    }

    public ReportUserStateReqBuilder setRoomId(int roomId) {
        mRoomId = roomId;
        return this;
    }

    public ReportUserStateReqBuilder setPushStreamStat(int pushStreamStat) {
        mPushStreamStat = pushStreamStat;
        return this;
    }

    public ReportUserStateReqBuilder setNetworkType(int networkType) {
        mNetworkType = networkType;
        return this;
    }

    public ReportUserStateReqBuilder setNetworkStandard(String networkStandard) {
        mNetworkStandard = networkStandard;
        return this;
    }

    public ReportUserStateReqBuilder setLiveEventType(int liveEventType) {
        mLiveEventType = liveEventType;
        return this;
    }

    public ReportUserStateReqBuilder setPushStreamUrl(String pushStreamUrl) {
        mPushStreamUrl = pushStreamUrl;
        return this;
    }

    public ReportUserStateReqBuilder setClientTimestamp(long clientTimestamp) {
        mClientTimestamp = clientTimestamp;
        return this;
    }

    /**
     * Each call builds a new request from the current values, so the builder can be reused after
     * changing one field; the argument order has to match the constructor's parameters.
     */
    public ReportUserStateReq createReportUserStateReq() {
        return new ReportUserStateReq(mUserState, mRoomId, mPushStreamStat, mNetworkType,
                mNetworkStandard, mLiveEventType, mPushStreamUrl, mClientTimestamp);
    }
}
