/*
 * Takes a recharge order from the web page and pays it through KSYFinancialManager's WeChat flow,
 * keeping the view's loading indicator and messages in step. Every path past the null check
 * replies to the page through BaseWebViewPresenter.reply: 0 on success and -1 on failure. Success
 * also refreshes the cached user data.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.jsbridge.BridgeCallback;
import com.ksyun.android.ddlive.jsbridge.webview.presenter.BaseWebViewPresenter;
import com.ksyun.android.ddlive.pay.IPayResultCallback;
import com.ksyun.android.ddlive.pay.KSYFinancialManager;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;
import com.ksyun.android.ddlive.ui.mainpage.contract.RechargeContract;

/**
 * 充值页：页面发来的订单通过微信支付下单，结果以{"ErrNo":n}回给页面
 */
public class RechargePresenter {

    private final Context mContext;
    private final RechargeContract.View mView;

    public RechargePresenter(Context context, RechargeContract.View view) {
        mContext = context;
        mView = view;
    }

    public void createOrder(JSRechargeModel orderModel, final BridgeCallback callback) {
        // 空的充值消息不处理，也不回复网页（同购买会员页）
        if (orderModel == null) {
            return;
        }
        // Checked before showLoading. The dismissLoading call here only clears an indicator shown
        // earlier, and the page still gets -1.
        if (!KSYFinancialManager.getInstance().isWXAppInstalledAndSupported(mContext)) {
            mView.dismissLoading();
            mView.showMessage("请先安装微信");
            BaseWebViewPresenter.reply(callback, -1);
            return;
        }
        // Both payment callbacks dismiss this indicator before they reply.
        mView.showLoading();
        KSYFinancialManager.getInstance().weixinchargeAccount(orderModel, new IPayResultCallback() {
            @Override
            public void onSuccess() {
                mView.dismissLoading();
                // User data is refreshed before replying 0, so the balance can change after
                // payment.
                UserInfoManager.refreshUserData();
                BaseWebViewPresenter.reply(callback, 0);
            }

            @Override
            public void onFailed(String code) {
                mView.dismissLoading();
                mView.showMessage("充值失败");
                BaseWebViewPresenter.reply(callback, -1);
            }
        });
    }
}
