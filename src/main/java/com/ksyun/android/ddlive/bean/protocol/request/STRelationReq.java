/*
 * Builds one request whose RelationType code picks the action, aimed at the user given by OpenId.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 关注、取消关注、查询是否关注
 */
public class STRelationReq {
    private int RelationType;
    private int OpenId;

    public STRelationReq(int relationType, int openId) {
        RelationType = relationType;
        OpenId = openId;
    }
}
