/*
 * Pairs the ad page view, which shows loading and navigates to login or main, with a presenter
 * that chooses between the two.
 */
package com.ksyun.android.ddlive.jsbridge.webview.contract;

public interface ADHtmlContract {
    interface View {
        void showLoading();

        void hideLoading();

        void jumpToLogin();

        void jumpToMain(boolean isActivate);
    }

    interface Presenter {
        /** 离开广告页时按cookie决定去登录页还是主页 */
        void judgeCookie();
    }
}
