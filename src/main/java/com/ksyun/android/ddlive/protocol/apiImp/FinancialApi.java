/*
 * Sends payment-related requests. Each static method hands exeRequestWithCookie, inherited from
 * BaseModelApi, an endpoint path, the user's open id and a request body, and the reply comes back
 * through the given JsonResponseCallback. None of these methods parse or check the result here.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.pay.model.alipay.STCheckAliapyReq;
import com.ksyun.android.ddlive.pay.model.alipay.STCreateAlipayReq;
import com.ksyun.android.ddlive.pay.model.sdkpay.CreateSDKTransactionReq;
import com.ksyun.android.ddlive.pay.model.wechatpay.ChecktransactionstatusReq;
import com.ksyun.android.ddlive.pay.model.wechatpay.CreateTransactionReq;

public class FinancialApi extends BaseModelApi {

    /**
     * 充值价格列表
     */
    public static void getRechargeInfo(String tag, JsonResponseCallback callback) {
        // Unlike the other methods, this one passes a tag and no open id or body, and its path
        // comes from the inherited GetRechargeInfo constant.
        exeRequestWithCookie(GetRechargeInfo, tag, callback);
    }

    /**
     * 创建交易
     */
    public static void createTransaction(final String userOpenId_in_20,
                                         final int productId_in_20,
                                         final int productCount_in_20,
                                         final String amount_in_20,
                                         final int goodsTitle_in_20,
                                         final int goodsDes_in_20,
                                         final int payChannel_in_20,
                                         final int purposeType_in_m,
                                         JsonResponseCallback callback) {
        // All seven product and payment values go into CreateTransactionReq, while the open id is
        // passed separately from the body.
        exeRequestWithCookie("/financial/createtransaction",
                userOpenId_in_20,
                new CreateTransactionReq(productId_in_20,
                        productCount_in_20,
                        amount_in_20,
                        goodsTitle_in_20,
                        goodsDes_in_20,
                        payChannel_in_20,
                        purposeType_in_m),
                callback);
    }

    public static void checkTransaction(final String userOpenId_in_20,
                                        String outTradeNo,
                                        JsonResponseCallback callback) {
        exeRequestWithCookie("/financial/checktransactionstatus",
                userOpenId_in_20,
                new ChecktransactionstatusReq(outTradeNo),
                callback);
    }

    /**
     * ALi支付
     */
    public static void createAliPayTransaction(String openId, String productId, int productType, JsonResponseCallback callback) {
        // The third CreateAlipayReq argument is fixed at 2, so callers cannot set it.
        exeRequestWithCookie("/financial/createalipaytransaction",
                openId,
                new STCreateAlipayReq(productId, productType, 2),
                callback);
    }

    // 支付结果查询
    public static void checkAliPayTransaction(String openId, STCheckAliapyReq checkAliapyReq, JsonResponseCallback callback) {
        // Sends a request object built by the caller, whereas the other methods build their own.
        exeRequestWithCookie("/financial/checkalipayresult",
                openId,
                checkAliapyReq,
                callback);
    }


    //创建交易--SDK
    public static void createSDKTransaction(String userOpenID, String productID, int payPrice, int payType, JsonResponseCallback callback) {
        // Here the price is an int, whereas createTransaction sends the amount as a string.
        exeRequestWithCookie("/financial/createsdktransaction",
                userOpenID,
                new CreateSDKTransactionReq(productID, payPrice, payType),
                callback);
    }
}
