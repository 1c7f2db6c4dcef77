/*
 * Forwards payment calls to the WeChat and Alipay listeners registered with setPayListener, and
 * does nothing for a provider whose listener is unset. Before forwarding either charge, it calls
 * VisitorLoginManager.requestLogin(2) and proceeds only when that returns false.
 * isWXAppInstalledAndSupported returns false while no WeChat listener is registered.
 */
package com.ksyun.android.ddlive.pay;

import android.app.Activity;
import android.content.Context;

import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

public class KSYFinancialManager implements IPayListener.AliPayListener,
        IPayListener.WeChatPayListener {

    private IPayListener.WeChatPayListener mWeChatPayListener;
    private IPayListener.AliPayListener mAliPayListener;

    private static KSYFinancialManager sInstance = new KSYFinancialManager();

    private KSYFinancialManager() {
        mWeChatPayListener = null;
        mAliPayListener = null;
    }

    public static KSYFinancialManager getInstance() {
        return sInstance;
    }

    /**
     * Replaces both listeners at once; passing null for one disables that provider's calls.
     */
    public void setPayListener(IPayListener.WeChatPayListener weChatPayListener, IPayListener.AliPayListener aliPayListener) {
        this.mWeChatPayListener = weChatPayListener;
        this.mAliPayListener = aliPayListener;
    }

    @Override
    public void weixinchargeAccount(JSRechargeModel rechargeModel, IPayResultCallback chargeCallback) {
        if (mWeChatPayListener != null) {
            // When requestLogin(2) returns true, the charge is dropped and chargeCallback is never
            // invoked.
            boolean isGuest = VisitorLoginManager.getInstance(KsyunLiveClient.sApplicationContext).requestLogin(2);
            if(!isGuest){
                mWeChatPayListener.weixinchargeAccount(rechargeModel,chargeCallback);
            }
        }
    }

    @Override
    public boolean isWXAppInstalledAndSupported(Context context) {
        return mWeChatPayListener != null && mWeChatPayListener.isWXAppInstalledAndSupported(context);
    }

    @Override
    public void aliPayChargeAccount(Activity activity, JSRechargeModel rechargeModel, IPayResultCallback chargeCallback) {
        if (mAliPayListener != null) {
            boolean isGuest = VisitorLoginManager.getInstance(KsyunLiveClient.sApplicationContext).requestLogin(2);
            if(!isGuest){
                mAliPayListener.aliPayChargeAccount(activity, rechargeModel, chargeCallback);
            }
        }
    }
}
