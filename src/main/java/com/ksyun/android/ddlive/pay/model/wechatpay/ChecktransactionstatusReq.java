/*
 * Request that identifies a transaction by its OutTradeNo for a status query.
 */
package com.ksyun.android.ddlive.pay.model.wechatpay;

/**
 * 查询交易状态
 */
public class ChecktransactionstatusReq {
    public String OutTradeNo;

    public ChecktransactionstatusReq(String outTradeNo) {
        OutTradeNo = outTradeNo;
    }
}
