/*
 * Carries the memo, result and status of an Alipay payment in public fields, taken in that order
 * by the constructor.
 */
package com.ksyun.android.ddlive.pay.model.alipay;

/**
 * 支付宝支付结果，原样交给服务器校验
 */
public class STCheckAliapyReq {
    public String Memo;
    public String Result;
    public String ResultStatus;

    public STCheckAliapyReq(String memo, String result, String resultStatus) {
        Memo = memo;
        Result = result;
        ResultStatus = resultStatus;
    }
}
