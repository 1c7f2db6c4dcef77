/*
 * Reply holding a list of VipGoodsInfo entries with a getter and a setter; the list is null until
 * it is set.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

import java.util.List;

public class STQueryVipGoodsListRsp extends BaseModel {

    private List<VipGoodsInfo> VipGoodsList;

    public List<VipGoodsInfo> getVipGoodsList() {
        return VipGoodsList;
    }

    public void setVipGoodsList(List<VipGoodsInfo> VipGoodsList) {
        this.VipGoodsList = VipGoodsList;
    }
}
