/*
 * Describes one award in a list: an image reference, a display name and a count. It keeps them in
 * private fields with a getter and setter for each and extends BaseModel.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.base.BaseModel;

public class STAwardListInfo extends BaseModel {

    private String AwardImage;
    private String AwardName;
    private int AwardNum;

    public String getAwardImage() {
        return AwardImage;
    }

    public String getAwardName() {
        return AwardName;
    }

    public int getAwardNum() {
        return AwardNum;
    }

    public void setAwardImage(String AwardImage) {
        this.AwardImage = AwardImage;
    }

    public void setAwardName(String AwardName) {
        this.AwardName = AwardName;
    }

    public void setAwardNum(int AwardNum) {
        this.AwardNum = AwardNum;
    }
}
