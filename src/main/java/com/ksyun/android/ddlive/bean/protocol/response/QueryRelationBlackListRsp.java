/*
 * Public list of blacklist entries plus a Total count, both directly writable.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class QueryRelationBlackListRsp {
    public List<STUserBlackListInfo> UserBlackListInfoList;
    public int Total;
}
