/*
 * Links the web screen's back action in the presenter to the view's two ways of closing.
 */
package com.ksyun.android.ddlive.ui.webview.contract;

public interface WebViewContract {
    interface View {
        /** 未登录：关闭并去登录页 */
        void close();

        /** 已登录：关闭并去主页，result为能否恢复直播 */
        void closeWithResult(boolean result);
    }

    interface Presenter {
        void onBack();
    }
}
