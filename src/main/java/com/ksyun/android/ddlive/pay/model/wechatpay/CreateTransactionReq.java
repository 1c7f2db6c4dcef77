/*
 * Order request carrying fee amount, virtual amount, extra info, transaction type, trade way,
 * current platform and recharge source as public fields.
 */
package com.ksyun.android.ddlive.pay.model.wechatpay;

/**
 * 创建订单
 */

public class CreateTransactionReq {

    public int FeeAmount = 1;// 支付的人民币金额
    public int TransactionType = 3;
    public int TradeWay = 4;
    public int VirtualAmount = 5;
    public String ExtraInfo = "";
    public int CurrentPlatform = 2;
    public int RechargeSource;

    /**
     * Assigns all seven fields, so the defaults 1, 3, 4, 5, "" and 2 are always replaced, and a
     * null extraInfo overwrites the empty string.
     */
    public CreateTransactionReq(int feeAmount, int virtualAmount, String extraInfo, int transactionType, int tradeWay, int currentPlatform, int rechargeSource) {
        FeeAmount = feeAmount;
        VirtualAmount = virtualAmount;
        ExtraInfo = extraInfo;
        TransactionType = transactionType;
        TradeWay = tradeWay;
        CurrentPlatform = currentPlatform;
        RechargeSource = rechargeSource;
    }
}
