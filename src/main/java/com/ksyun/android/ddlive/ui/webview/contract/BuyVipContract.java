/*
 * Pairs a view that shows text messages with a presenter that buys VIP for a bridge request and
 * replies through its callback.
 */
package com.ksyun.android.ddlive.ui.webview.contract;

import com.ksyun.android.ddlive.bean.bridge.JSBuyVipModel;
import com.ksyun.android.ddlive.jsbridge.BridgeCallback;

public interface BuyVipContract {
    interface View {
        void showMessage(String message);
    }

    interface Presenter {
        void buyVip(JSBuyVipModel vip, BridgeCallback callback);
    }
}
