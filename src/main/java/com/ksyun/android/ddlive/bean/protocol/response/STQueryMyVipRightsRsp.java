/*
 * Reply listing VIP rights as STQueryVipRightsInfo entries, each an attribute type with an end
 * time. toString prints the list through each entry's own toString.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

import java.util.List;

public class STQueryMyVipRightsRsp extends BaseModel {

    private List<STQueryVipRightsInfo> QueryVipRightsList;

    public List<STQueryVipRightsInfo> getQueryVipRightsList() {
        return QueryVipRightsList;
    }

    public void setQueryVipRightsList(List<STQueryVipRightsInfo> QueryVipRightsList) {
        this.QueryVipRightsList = QueryVipRightsList;
    }

    @Override
    public String toString() {
        return "STQueryMyVipRightsRsp{" +
            "QueryVipRightsList=" + QueryVipRightsList +
            '}';
    }
}
