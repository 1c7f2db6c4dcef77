/*
 * Relation list request: RelationType chooses follows or fans for the given user, paged by start
 * index and count.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询关注或粉丝列表
 */
public class STQueryRelationListReq {
    private int RelationType;
    private int OpenId;
    private int StartIndex;
    private int Count;

    public STQueryRelationListReq(int relationType, int openId, int startIndex, int count) {
        RelationType = relationType;
        OpenId = openId;
        StartIndex = startIndex;
        Count = count;
    }
}
