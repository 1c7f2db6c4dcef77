/*
 * Serializable request with a goods id, fee amount and trade way, all assigned by the single
 * constructor.
 */
package com.ksyun.android.ddlive.pay.model.sdkpay;

import java.io.Serializable;

/**
 * 创建SDK内支付订单
 */

public class CreateSDKTransactionReq implements Serializable {
 public int FeeAmount = 1;
 public String GoodsId;
 public int TradeWay = 4;

 /**
  * The only constructor overwrites both field defaults, so the initial values 1 and 4 never
  * survive construction.
  */
 public CreateSDKTransactionReq(String goodsId, int feeAmount, int tradeWay) {
  GoodsId = goodsId;
  FeeAmount = feeAmount;
  TradeWay = tradeWay;
 }
}
