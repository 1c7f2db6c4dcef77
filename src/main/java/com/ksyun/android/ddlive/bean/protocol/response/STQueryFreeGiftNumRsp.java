/*
 * Reply holding a list of STFreeGiftNumInfo entries, each a gift id with its free count. The list
 * is public and stays null until set.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

import java.util.List;

public class STQueryFreeGiftNumRsp extends BaseModel {

    public List<STFreeGiftNumInfo> FreeGiftNumList;

    public List<STFreeGiftNumInfo> getFreeGiftNumList() {
        return FreeGiftNumList;
    }

    public void setFreeGiftNumList(List<STFreeGiftNumInfo> FreeGiftNumList) {
        this.FreeGiftNumList = FreeGiftNumList;
    }
}
