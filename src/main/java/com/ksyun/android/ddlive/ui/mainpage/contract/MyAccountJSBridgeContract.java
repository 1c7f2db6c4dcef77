/*
 * Declares a recharge made from JavaScript through the jsbridge. The presenter takes a
 * JSRechargeModel and the callback to answer through, and the view shows loading and toast
 * messages.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.jsbridge.CallBackFunction;
import com.ksyun.android.ddlive.pay.model.JSRechargeModel;

public interface MyAccountJSBridgeContract {
    interface View{
        void showLoading();

        void hideLoading();

        void showToast(String error);
    }
    interface Presenter{
        void accountRecharge(JSRechargeModel model, CallBackFunction function);
    }
}
