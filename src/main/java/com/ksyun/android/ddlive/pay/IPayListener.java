/*
 * Declares one charge entry point per payment provider, plus a WeChat availability check.
 * FinancialManager implements these to run payments, and KSYFinancialManager implements them to
 * forward to registered listeners.
 */
package com.ksyun.android.ddlive.pay;

import android.app.Activity;
import android.content.Context;

import com.ksyun.android.ddlive.pay.model.JSRechargeModel;

public interface IPayListener {

    interface WeChatPayListener {

        void weixinchargeAccount(final JSRechargeModel rechargeModel,
                                 final IPayResultCallback chargeCallback);

        boolean isWXAppInstalledAndSupported(Context context);

    }

    interface AliPayListener {

        void aliPayChargeAccount(Activity activity,
                                 final JSRechargeModel rechargeModel,
                                 final IPayResultCallback chargeCallback);

    }
}
