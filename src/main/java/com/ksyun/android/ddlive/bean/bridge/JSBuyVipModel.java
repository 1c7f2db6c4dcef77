package com.ksyun.android.ddlive.bean.bridge;

/**
 * Holds a VIP purchase's goods id, goods name and diamond count.
 */
public class JSBuyVipModel {
    public long VipGoodsId;
    public String VipGoodsName;
    public int Diamonds;
}
