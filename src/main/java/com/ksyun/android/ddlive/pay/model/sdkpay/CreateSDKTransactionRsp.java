/*
 * Serializable holder for returned fee, sign, timestamp, transaction id and virtual amount, with
 * no logic.
 */
package com.ksyun.android.ddlive.pay.model.sdkpay;

import java.io.Serializable;

/**
 * 创建SDK内支付订单
 */

public class CreateSDKTransactionRsp implements Serializable {

 public int FeeAmount;
 public String Sign;
 public int Timestamp;
 public String TransactionId;
 public int VirtualAmount;
}
