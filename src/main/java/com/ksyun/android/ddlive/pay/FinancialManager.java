/*
 * Runs in-app recharges through the WeChat and Alipay SDKs and reports each outcome to an
 * IPayResultCallback. For WeChat, weixinchargeAccount has the server create a transaction and
 * sends the signed PayReq through msgApi. It then records the state, callback and server response,
 * and onWxPayResp later asks the server to confirm the transaction before reporting. For Alipay,
 * aliPayChargeAccount creates a server order, runs the blocking PayTask on a new thread, and posts
 * its result to a main-looper Handler, which has the server verify "9000" results. init must run
 * before any WeChat call, and clear() resets state and drops the callback after each finished
 * attempt.
 */
package com.ksyun.android.ddlive.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;
import com.ksyun.android.ddlive.pay.model.alipay.STCheckAliapyReq;
import com.ksyun.android.ddlive.pay.model.alipay.STCheckAliapyRsp;
import com.ksyun.android.ddlive.pay.model.alipay.STCreateAlipayRsp;
import com.ksyun.android.ddlive.pay.model.wechatpay.CheckTransactionStatusRsp;
import com.ksyun.android.ddlive.pay.model.wechatpay.CreateWechatPayTransactionRsp;
import com.ksyun.android.ddlive.protocol.apiImp.FinancialApi;
import com.ksyun.android.ddlive.protocol.apiImp.LogicBaseParser;
import com.ksyun.android.ddlive.utils.MetaDataUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class FinancialManager implements IPayListener.AliPayListener, IPayListener.WeChatPayListener {

    /**
     * Set only after the WeChat SDK accepts a pay request; onWxPayResp runs the server check only
     * while this state holds.
     */
    private static final int STATE_WAITING_FOR_WX_PAY = 10;

    /**
     * Idle state, restored by clear() after every finished or abandoned attempt.
     */
    private static final int STATE_IDEL = 0;

    /**
     * Eagerly created shared instance; all payment state below is held on this one object.
     */
    private static FinancialManager financialManager = new FinancialManager();

    /**
     * Stays null until init runs, so init must come before isWXAppInstalledAndSupported or
     * weixinchargeAccount.
     */
    public IWXAPI msgApi;

    private int state = STATE_IDEL;

    /**
     * Server response from the last WeChat transaction the SDK accepted; onWxPayResp reads its
     * TransactionId, and clear() does not reset it.
     */
    private CreateWechatPayTransactionRsp cachedCtr;

    /**
     * Callback of the payment in progress. It is stored only once the SDK step has started (WeChat
     * request accepted, or Alipay PayTask returned), and clear() nulls it.
     */
    private IPayResultCallback mChargeCallback;

    public static FinancialManager getInstance() {
        return financialManager;
    }


    /**
     * Creates the WeChat API handle and registers the app id read from the app's metadata.
     */
    public void init(Context context) {
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(MetaDataUtil.getWeChatId(context));
    }


    @Override
    public boolean isWXAppInstalledAndSupported(Context context) {
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * Only when the manager is waiting, holds a cached transaction and receives ERR_OK does it ask
     * the server to confirm; the SDK's ERR_OK alone never reports success.
     */
    public void onWxPayResp(BaseResp resp) {
        if (state == STATE_WAITING_FOR_WX_PAY && cachedCtr != null
                && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (mChargeCallback != null) {
                // The check runs asynchronously with the cached TransactionId, and state stays
                // waiting until one of its branches calls clear().
                FinancialApi.checkTransaction("finical_tag", cachedCtr.TransactionId, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        // A failed check request is reported as "1".
                        if (mChargeCallback != null) {
                            mChargeCallback.onFailed("1");
                        }
                        clear();
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        BaseResponse rsp = LogicBaseParser.parseJsonObject(result, CheckTransactionStatusRsp.class);

                        // Success needs a successful parse, a non-null body and a ResultInfo of
                        // exactly "SUCCESS"; anything else goes to the failure branch.
                        if (rsp.isSuccess()
                                && rsp.getRspObject() != null
                                && ((CheckTransactionStatusRsp) rsp.getRspObject()).getResultInfo().equals("SUCCESS")) {
                            CheckTransactionStatusRsp trans = (CheckTransactionStatusRsp) rsp.getRspObject();

                            if (mChargeCallback != null)
                                mChargeCallback.onSuccess();

                        } else {
                            // When failMsg is empty "1" is reported, and clear() below then
                            // drops the callback.
                            String errMessage = rsp.failMsg();
                            if (mChargeCallback != null)
                                if (!TextUtils.isEmpty(errMessage)) {
                                    mChargeCallback.onFailed(errMessage);
                                } else {
                                    mChargeCallback.onFailed("1");
                                }
                        }

                        clear();
                    }
                });

            } else {
                // Nobody is left to notify, so the attempt is just reset.
                clear();
            }

        } else {
            // Reached when the response is not ERR_OK or no confirmable payment is pending. A user
            // cancel is reported as "2" and any other error as "3"; an ERR_OK outside the waiting
            // state is cleared without any callback.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                if (mChargeCallback != null) {
                    if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        mChargeCallback.onFailed("2");

                    }else {
                        mChargeCallback.onFailed("3");
                    }
                }
                clear();
            } else {
                clear();
            }

        }
    }

    /**
     * Does not touch cachedCtr, so the last WeChat response outlives the attempt.
     */
    private void clear() {
        state = STATE_IDEL;
        mChargeCallback = null;
    }

    /**************************支付宝*****************************/

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread because the handler is bound to the main looper; it gets the
        // what == 1 message posted by the Alipay pay thread, carrying the map returned by payV2.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A "9000" status is not reported directly. The server check decides the
                        // outcome and also calls clear(), so this branch skips the clear() below.
                        checkAliPayTransaction(payResult);
                    } else {
                        if (mChargeCallback != null) {
                            // Statuses "8000", "6001", "6002" and "4000" are passed through
                            // unchanged, while "5000", "6004" and any other value become "-1000";
                            // for example, a status of "6004" ends in onFailed("-1000").
                            if (TextUtils.equals(resultStatus, "8000")) {

                                mChargeCallback.onFailed("8000");

                            } else if (TextUtils.equals(resultStatus, "6001")) {

                                mChargeCallback.onFailed("6001");

                            } else if (TextUtils.equals(resultStatus, "6002")) {

                                mChargeCallback.onFailed("6002");

                            } else if (TextUtils.equals(resultStatus, "4000")) {

                                mChargeCallback.onFailed("4000");

                            } else if (TextUtils.equals(resultStatus, "5000")) {

                                mChargeCallback.onFailed("-1000");

                            } else if (TextUtils.equals(resultStatus, "6004")) {
                                mChargeCallback.onFailed("-1000");
                            } else {

                                mChargeCallback.onFailed("-1000");

                            }
                        }
                        clear();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    /**
     * Failures before the SDK runs use chargeCallback directly; it becomes mChargeCallback only
     * after payV2 returns on the pay thread.
     */
    @Override
    public void aliPayChargeAccount(final Activity mContext,
                                    final JSRechargeModel rechargeModel,
                                    final IPayResultCallback chargeCallback) {
        FinancialApi.createAliPayTransaction("finical_tag", rechargeModel.getGoodsName(), rechargeModel.getRechargeSource(), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                // A failed order request is reported as "1".
                if (chargeCallback != null)
                    chargeCallback.onFailed("1");
                clear();
            }

            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse response = LogicBaseParser.parseJsonObject(result, STCreateAlipayRsp.class);
                final STCreateAlipayRsp payInfo = (STCreateAlipayRsp) response.getRspObject();

                if (response.isSuccess()) {

                    // payV2 blocks until the Alipay flow returns, so it runs on its own thread and
                    // hands the result back through mHandler.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(mContext);
                            Map<String, String> result = alipay.payV2(payInfo.PayInfo, true);
                            KsyLog.d("--->alipay:" + result.toString());

                            // Assigned on the pay thread before the message is sent, so
                            // handleMessage sees the callback when the message arrives.
                            mChargeCallback = chargeCallback;
                            Message msg = new Message();
                            // Must match case 1 in handleMessage; any other value is ignored
                            // there.
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    // A server refusal is reported with the server's failMsg.
                    if (chargeCallback != null)
                        chargeCallback.onFailed(response.failMsg());

                    clear();
                }

            }
        });
    }

    /**
     * Sends the memo, result string and status from the SDK to the server. The server's isSuccess
     * alone decides success; a server refusal passes its failMsg, a request failure is reported as
     * "-1000", and every path ends in clear().
     */
    private void checkAliPayTransaction(PayResult result) {
        FinancialApi.checkAliPayTransaction("finical_tag", new STCheckAliapyReq(result.getMemo(),
                        result.getResult(),
                        result.getResultStatus()),
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {

                        if (mChargeCallback != null)
                            mChargeCallback.onFailed("-1000");
                        clear();
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        BaseResponse response = LogicBaseParser.parseJsonObject(result, STCheckAliapyRsp.class);
                        if (response.isSuccess()) {

                            if (mChargeCallback != null)
                                mChargeCallback.onSuccess();
                            clear();
                        } else {

                            if (mChargeCallback != null)
                                mChargeCallback.onFailed(response.failMsg());
                            clear();
                        }


                    }
                });
    }

    @Override
    public void weixinchargeAccount(final JSRechargeModel rechargeModel,
                                    final IPayResultCallback chargeCallback) {
        // Asks the server for a transaction built from the model's price, amount, goods name,
        // trade way and source, plus the fixed values 1 and 2.
        FinancialApi.createTransaction("finical_tag",
                rechargeModel.getDiamondPrice(),
                rechargeModel.getDiamondAmount(),
                rechargeModel.getGoodsName(), 1,
                rechargeModel.getTradeWay(),
                2, rechargeModel.getRechargeSource(),
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        KsyLog.d("FinancialManager", "createTransationFailed");
                        if (chargeCallback != null)
                            chargeCallback.onFailed("1");
                        clear();

                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        KsyLog.d("FinancialManager", "createTransationSuccess");
                        BaseResponse response = LogicBaseParser.parseJsonObject(result, CreateWechatPayTransactionRsp.class);

                        CreateWechatPayTransactionRsp resp = (CreateWechatPayTransactionRsp) response.getRspObject();
                        // Both a successful response and a non-null body are needed to build the
                        // pay request.
                        if (response.isSuccess() && resp != null) {
                            PayReq request = new PayReq();

                            KsyLog.d("FinancialManager:requst->", request.toString());

                            // Every field, including sign, is copied unchanged from the server
                            // response.
                            request.appId = resp.getAppId();
                            request.partnerId = resp.getPartnerId();
                            request.prepayId = resp.getPrepayId();
                            request.packageValue = resp.getPackage();
                            request.nonceStr = resp.getNoncestr();
                            request.timeStamp = resp.getTimeStamp();
                            request.sign = resp.getSign();

                            // Only an accepted request enters the waiting state and keeps the
                            // callback and response, and the return skips the clear() below.
                            if (msgApi.sendReq(request)) {
                                state = STATE_WAITING_FOR_WX_PAY;
                                FinancialManager.this.mChargeCallback = chargeCallback;
                                cachedCtr = resp;
                                return;
                            }

                        } else {
                            String msg = response.failMsg();
                            KsyLog.d("FinancialManager:failMsg->", msg);
                            if (chargeCallback != null)
                                chargeCallback.onFailed(msg);
                        }

                        // Reached on the failure paths and also when sendReq returns false, in
                        // which case no callback is invoked.
                        clear();
                    }
                });
    }

}
