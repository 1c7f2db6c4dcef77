/*
 * Wraps one shop URL string, set once in the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 设置店铺地址
 */
public class STSetUserShopUrlReq {
    private String ShopUrl;

    public STSetUserShopUrlReq(String shopUrl) {
        ShopUrl = shopUrl;
    }
}
