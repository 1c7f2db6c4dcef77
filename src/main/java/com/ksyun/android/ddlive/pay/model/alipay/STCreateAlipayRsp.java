/*
 * Response to creating an Alipay order, carrying only the PayInfo string.
 */
package com.ksyun.android.ddlive.pay.model.alipay;

public class STCreateAlipayRsp {
    public String PayInfo;
}
