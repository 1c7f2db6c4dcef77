/*
 * One VIP right: an AttrType code and an EndTime value, both ints, with accessors and a debug
 * toString. Entries of this type make up STQueryMyVipRightsRsp's list.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

public class STQueryVipRightsInfo extends BaseModel {

    private int EndTime;
    private int AttrType;

    public int getAttrType() {
        return AttrType;
    }

    public int getEndTime() {
        return EndTime;
    }

    public void setAttrType(int AttrType) {
        this.AttrType = AttrType;
    }

    public void setEndTime(int EndTime) {
        this.EndTime = EndTime;
    }

    @Override
    public String toString() {
        return "STQueryVipRightsInfo{" +
            "EndTime=" + EndTime +
            ", AttrType=" + AttrType +
            '}';
    }
}
