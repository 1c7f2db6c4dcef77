/*
 * Lists recharge options; each PriceListBean pairs an id with a diamond amount and a price in
 * yuan.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class GetRechargeInfoResponse {
    private List<PriceListBean> PriceList;

    public List<PriceListBean> getPriceList() {
        return PriceList;
    }

    /**
     * One purchasable option; because PriceInYuan is an int, fractional prices cannot be
     * expressed.
     */
    public static class PriceListBean {
        private int Id;
        private int DiamondAmount;
        private int PriceInYuan;

        public int getDiamondAmount() {
            return DiamondAmount;
        }

        public int getPriceInYuan() {
            return PriceInYuan;
        }

        public int getId() {
            return Id;
        }
    }
}
