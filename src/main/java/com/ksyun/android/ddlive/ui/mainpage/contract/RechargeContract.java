/*
 * Recharge page view: loading state and plain text messages.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface RechargeContract {

    interface View {

        void showLoading();

        void showMessage(String message);

        void dismissLoading();


    }
}
