/*
 * Packs a business id with the open id whose blacklist status is checked; both fields are set once
 * in the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询是否在黑名单里
 */
public class STQueryUserBlackListRelationReq {
    private int BusinessId;
    private int OpenId;

    public STQueryUserBlackListRelationReq(int businessId, int openId) {
        BusinessId = businessId;
        OpenId = openId;
    }
}
