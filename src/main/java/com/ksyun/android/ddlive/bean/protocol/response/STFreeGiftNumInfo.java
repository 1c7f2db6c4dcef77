/*
 * Pairs a gift id with the free count of that gift; entries of this type make up the list in
 * STQueryFreeGiftNumRsp.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

public class STFreeGiftNumInfo extends BaseModel {

    private int GiftId;
    private int GiftNum;

    public int getGiftId() {
        return GiftId;
    }

    public int getGiftNum() {
        return GiftNum;
    }

    public void setGiftId(int GiftId) {
        this.GiftId = GiftId;
    }

    public void setGiftNum(int GiftNum) {
        this.GiftNum = GiftNum;
    }
}
