/*
 * Request holding a goods id, recharge source and client system type, set once through the
 * constructor into public fields.
 */
package com.ksyun.android.ddlive.pay.model.alipay;

/**
 * 创建支付宝
 */

public class STCreateAlipayReq {

    public String GoodsId;
    public int RechargeSource;
    public int ClientSysType;

    public STCreateAlipayReq(String goodsId, int rechargeSource, int clientSysType) {
        GoodsId = goodsId;
        RechargeSource = rechargeSource;
        ClientSysType = clientSysType;
    }
}
