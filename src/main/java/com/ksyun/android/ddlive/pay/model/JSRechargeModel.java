/*
 * Mutable holder for one diamond recharge: amount, price, goods name, recharge source, trade way
 * and transaction type. It has only getters and setters, with no checks or derived values. Numeric
 * fields start at 0 and the name at null until their setters run.
 */
package com.ksyun.android.ddlive.pay.model;

public class JSRechargeModel {
    private int DiamondAmount;
    //钻石价格
    private int DiamondPrice;
    /**
     * Stays null until setGoodsName runs, and the setter stores null as given.
     */
    private String GoodsName;
    private int RechargeSource;
    private int TradeWay;
    private int TransactionType;

    public int getDiamondAmount() {
        return DiamondAmount;
    }

    public int getDiamondPrice() {
        return DiamondPrice;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public int getRechargeSource() {
        return RechargeSource;
    }

    public int getTradeWay() {
        return TradeWay;
    }

    public int getTransactionType() {
        return TransactionType;
    }

    public void setDiamondAmount(int diamondAmount) {
        DiamondAmount = diamondAmount;
    }

    public void setDiamondPrice(int diamondPrice) {
        DiamondPrice = diamondPrice;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public void setRechargeSource(int rechargeSource) {
        RechargeSource = rechargeSource;
    }

    public void setTradeWay(int tradeWay) {
        TradeWay = tradeWay;
    }

    public void setTransactionType(int transactionType) {
        TransactionType = transactionType;
    }
}
