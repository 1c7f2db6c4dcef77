package com.ksyun.android.ddlive.bean.protocol.response;

public class GetRechargeInfoResponse {
    public static class PriceListBean {
        private int DiamondAmount;
        private int PriceInYuan;

        public int getDiamondAmount() {
            return DiamondAmount;
        }

        public int getPriceInYuan() {
            return PriceInYuan;
        }
    }
}
