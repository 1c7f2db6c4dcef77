/*
 * Response to a transaction status query, exposing ResultInfo through a getter.
 */
package com.ksyun.android.ddlive.pay.model.wechatpay;

public class CheckTransactionStatusRsp {
    private String ResultInfo;

    public String getResultInfo() {
        return ResultInfo;
    }
}
