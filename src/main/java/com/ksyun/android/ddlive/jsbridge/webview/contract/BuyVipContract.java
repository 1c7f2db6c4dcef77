/*
 * View contract for a screen that only shows and hides a loading state.
 */
package com.ksyun.android.ddlive.jsbridge.webview.contract;

public interface BuyVipContract {
    interface View {
        void showLoading();

        void hideLoading();
    }
}
