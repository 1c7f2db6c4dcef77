/*
 * Handles bridge messages of type 201 and 501 from the web page. The params JSON becomes a model
 * through Gson, then a WeChat recharge or a VIP purchase runs, and the page receives {"ErrNo":n}
 * through the message's callback. Other types are only logged. buyVip and reply are static, and
 * buyVip takes a message view as an argument, so a flow without this presenter can use them.
 */
package com.ksyun.android.ddlive.jsbridge.webview.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.bridge.JSBuyVipModel;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.jsbridge.CallBackFunction;
import com.ksyun.android.ddlive.jsbridge.webview.contract.BaseWebViewContract;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.pay.IPayResultCallback;
import com.ksyun.android.ddlive.pay.KSYFinancialManager;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.webview.contract.BuyVipContract;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 网页js桥消息中标题(301)、后退(901)以外的业务：201 微信充值，501 购买会员；结果({"ErrNo":错误码})回给网页
 */
public class BaseWebViewPresenter implements BaseWebViewContract.Presenter {
    private static final String TAG = "BaseWebViewPresenter";
    private static final int MSG_RECHARGE = 201;
    private static final int MSG_BUY_VIP = 501;

    private final Context mContext;
    private final Activity mActivity;
    private final Gson mGson;
    private final BaseWebViewContract.View mView;

    public BaseWebViewPresenter(Context context, Activity activity, Gson gson, BaseWebViewContract.View view) {
        mContext = context;
        mActivity = activity;
        mGson = gson;
        mView = view;
    }

    @Override
    public void handleJsBridgeMsg(KsyunEventBus.EventBridgeMsg msg) {
        switch (msg.getMsgType()) {
            case MSG_RECHARGE:
                // Gson returns null for empty or null params, which recharge treats as an empty
                // message.
                recharge(mGson.fromJson(msg.getMsgParams(), JSRechargeModel.class), msg.getCallback());
                break;
            case MSG_BUY_VIP:
                // The method reference adapts this view's showToast into the message view that
                // buyVip expects.
                buyVip(mGson.fromJson(msg.getMsgParams(), JSBuyVipModel.class), mView::showToast, msg.getCallback());
                break;
            default:
                KsyLog.d(TAG, "未处理的js桥消息:" + msg.getMsgType());
                break;
        }
    }

    private void recharge(JSRechargeModel model, final CallBackFunction callback) {
        // 空的充值消息不处理，也不回复网页（同购买会员页）
        if (model == null) {
            KsyLog.d(TAG, "空的充值消息");
            return;
        }
        if (!KSYFinancialManager.getInstance().isWXAppInstalledAndSupported(mContext)) {
            mView.showToast("请先安装微信");
            // Without a usable WeChat, the page gets ErrNo -1 and no payment starts.
            reply(callback, -1);
            return;
        }
        mView.showWechatPayLoading();
        KSYFinancialManager.getInstance().weixinchargeAccount(model, new IPayResultCallback() {
            @Override
            public void onSuccess() {
                mView.hideWechatPayLoading();
                // On success, user data is refreshed and OnRefreshMoney is posted for any
                // subscriber showing the balance.
                UserInfoManager.refreshUserData();
                EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney());
                reply(callback, 0);
            }

            @Override
            public void onFailed(String code) {
                mView.hideWechatPayLoading();
                mView.showToast("充值失败");
                // Every payment failure replies -1, whatever code the payment layer reported.
                reply(callback, -1);
            }
        });
    }

    /** 用钻石购买会员，提示交给 view，结果回给网页；购买会员页(BuyVipPresenter)也用 */
    public static void buyVip(JSBuyVipModel vip, final BuyVipContract.View view, final CallBackFunction callback) {
        if (vip == null) {
            KsyLog.d(TAG, "空的购买会员消息");
            return;
        }
        // A null model returns above without a reply, just as recharge does.
        UserApi.buyVipAction("finical_tag", vip.VipGoodsId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                view.showMessage("会员购买失败");
                reply(callback, -1);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Parsed with no body class, so only the envelope (success flag, error number and
                // message) is read.
                BaseResponse rsp = BaseParser.parseJsonObject(response, null);
                if (rsp.isSuccess()) {
                    // The VIP flag is set locally right away instead of waiting for the refreshed
                    // user data.
                    UserInfoManager.setUserIsVip(true);
                    UserInfoManager.refreshUserData();
                    view.showMessage("会员购买成功");
                } else {
                    view.showMessage("会员购买失败，" + rsp.failMsg());
                }
                // Replies with the server's error number, so the page sees the same code on
                // success or refusal; only a network failure sends -1.
                reply(callback, rsp.getErrNo());
            }
        });
    }

    public static void reply(CallBackFunction callback, int errNo) {
        if (callback != null) {
            // For example, an errNo of -1 sends {"ErrNo":-1}; a null callback sends nothing.
            callback.onCallBack("{\"ErrNo\":" + errNo + "}");
        }
    }
}
