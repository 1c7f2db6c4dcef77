/*
 * Single public int holding the blacklist status code, 0 when unset.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class QueryUserBlackListRelationRsp {
    public int BlackListStat;
}
