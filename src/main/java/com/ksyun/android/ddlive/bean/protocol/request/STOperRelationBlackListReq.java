/*
 * Blacklist request naming the business, user and room; OperType picks the action as the class
 * comment lists.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 拉黑或移出黑名单：1-拉黑，2-移出
 */
public class STOperRelationBlackListReq {
    private int BusinessId;
    private int OpenId;
    private int RoomId;
    private int OperType;

    public STOperRelationBlackListReq(int businessId, int openId, int roomId, int operType) {
        BusinessId = businessId;
        OpenId = openId;
        RoomId = roomId;
        OperType = operType;
    }
}
