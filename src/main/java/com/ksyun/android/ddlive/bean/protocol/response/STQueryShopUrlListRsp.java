/*
 * Wraps one ShopUrlInfo holding a default URL and a list of base URLs; the field has the same name
 * as its own type.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.ArrayList;

public class STQueryShopUrlListRsp {
    /**
     * Null until filled, so a caller must check getShopUrlInfo for null before reading its URLs.
     */
    private ShopUrlInfo ShopUrlInfo;

    public ShopUrlInfo getShopUrlInfo() {
        return ShopUrlInfo;
    }

    /**
     * 默认店铺地址和可选的店铺地址列表
     */
    public static class ShopUrlInfo {
        private String DefaultUrl;
        private ArrayList<String> ShopBaseUrlList;

        public String getDefaultUrl() {
            return DefaultUrl;
        }

        public ArrayList<String> getShopBaseUrlList() {
            return ShopBaseUrlList;
        }
    }
}
