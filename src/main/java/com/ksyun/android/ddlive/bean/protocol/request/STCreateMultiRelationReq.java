/*
 * Batch follow request; the id list is stored by reference, not copied.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.List;

/**
 * 批量关注主播
 */
public class STCreateMultiRelationReq {
    private List<Integer> OpenIdList;

    public STCreateMultiRelationReq(List<Integer> openIdList) {
        OpenIdList = openIdList;
    }
}
