/*
 * Real-name request holding the true name and ID card number.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 芝麻信用实名信息
 */
public class STGetZfbZhimaInfoReq {
    private String TrueName;
    private String IDCard;

    public STGetZfbZhimaInfoReq(String trueName, String idCard) {
        TrueName = trueName;
        IDCard = idCard;
    }
}
