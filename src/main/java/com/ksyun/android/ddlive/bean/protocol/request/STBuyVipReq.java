/*
 * Request naming the VIP goods id to buy.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 购买会员
 */
public class STBuyVipReq {
    private long GoodsId;

    public STBuyVipReq(long goodsId) {
        GoodsId = goodsId;
    }
}
