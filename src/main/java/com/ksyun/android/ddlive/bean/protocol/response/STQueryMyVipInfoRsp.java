/*
 * Reply with the caller's VIP state: server time, VIP end time, goods id and name, and two diamond
 * amounts, all as public fields. Every number here is a long, while HomePageInfoResponse keeps its
 * VipEndTime as an int.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STQueryMyVipInfoRsp {
    public long ServerTime;
    /**
     * VIP到期时间
     */
    public long VipEndTime;
    /**
     * VIP商品编号
     */
    public long VipGoodsId;
    public long Diamonds;
    /**
     * 用户钻石数
     */
    public long DiamondsBalance;
    /**
     * 商品名称
     */
    public String VipGoodsName;

    @Override
    public String toString() {
        return "STQueryMyVipInfoRsp{" +
            "ServerTime=" + ServerTime +
            ", VipEndTime=" + VipEndTime +
            ", VipGoodsId=" + VipGoodsId +
            ", Diamonds=" + Diamonds +
            ", DiamondsBalance=" + DiamondsBalance +
            ", VipGoodsName='" + VipGoodsName + '\'' +
            '}';
    }
}
