/*
 * Declares what the web page presenter needs from its screen, namely toasts and a loading state
 * around WeChat payment, and the presenter's single entry point for bridge messages.
 */
package com.ksyun.android.ddlive.jsbridge.webview.contract;

import com.ksyun.android.ddlive.eventbus.KsyunEventBus;

public interface BaseWebViewContract {
    interface View {
        void showToast(String msg);

        void showWechatPayLoading();

        void hideWechatPayLoading();
    }

    interface Presenter {
        void handleJsBridgeMsg(KsyunEventBus.EventBridgeMsg msg);
    }
}
