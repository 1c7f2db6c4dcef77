/*
 * Holds the user ids to look up and the attribute type codes to return, both given to the
 * constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.List;

/**
 * 查询用户属性
 */
public class STQueryUserAttrReq {
    private List<Integer> OpenIdList;
    private List<Integer> AttrTypeList;

    /**
     * Both lists are kept as the caller's own objects, so later edits to them change this request.
     */
    public STQueryUserAttrReq(List<Integer> openIdList, List<Integer> attrTypeList) {
        OpenIdList = openIdList;
        AttrTypeList = attrTypeList;
    }
}
