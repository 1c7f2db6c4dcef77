/*
 * Forwards web page VIP purchase requests to the shared static purchase routine, handing over the
 * view for messages and the bridge callback for the reply.
 */
package com.ksyun.android.ddlive.ui.webview.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.bean.bridge.JSBuyVipModel;
import com.ksyun.android.ddlive.jsbridge.BridgeCallback;
import com.ksyun.android.ddlive.jsbridge.webview.presenter.BaseWebViewPresenter;
import com.ksyun.android.ddlive.ui.webview.contract.BuyVipContract;

public class BuyVipPresenter implements BuyVipContract.Presenter {
    private final BuyVipContract.View mView;
    private final Context mContext;

    public BuyVipPresenter(BuyVipContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    /** 用钻石购买会员，结果({"ErrNo":错误码})回给网页 */
    @Override
    public void buyVip(JSBuyVipModel vip, BridgeCallback callback) {
        // No work is done here; the view and callback pass through unchanged.
        BaseWebViewPresenter.buyVip(vip, mView, callback);
    }
}
