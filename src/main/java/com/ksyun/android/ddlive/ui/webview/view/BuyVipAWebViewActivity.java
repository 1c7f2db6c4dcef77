/*
 * Shows a VIP purchase page in a bridged web view and checks each buy request with a dialog before
 * passing it to BuyVipPresenter. The request's JSON becomes a JSBuyVipModel, and its Diamonds
 * price is compared with the diamond balance from UserInfoManager. A price that is too high leads
 * to a dialog offering the recharge page; otherwise a confirm dialog calls presenter.buyVip with
 * the page's callback. Network is checked before the dialog opens and again on confirm. Title,
 * progress bar and toolbar visibility follow the inherited title, showProgress and showToolbar
 * settings.
 */
package com.ksyun.android.ddlive.ui.webview.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetworkActivity;
import com.ksyun.android.ddlive.bean.bridge.JSBuyVipModel;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.event.NetworkEvents.ConnectionState;
import com.ksyun.android.ddlive.gift.GiftUtils;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.webview.contract.BuyVipContract;
import com.ksyun.android.ddlive.ui.webview.presenter.BuyVipPresenter;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

public class BuyVipAWebViewActivity extends BaseNetworkActivity implements BuyVipContract.View {
    private BridgeWebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;

    private BuyVipContract.Presenter presenter;

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        bindView(progressBar);
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton leftButton = (ImageButton) findViewById(R.id.ib_back_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            bindView(titleView);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar button steps back through web history and closes the activity once
                // none is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }



    @Override
    protected void onConnectionState(final ConnectionState event) {
        // 501: buy VIP request from the page, 901: back request
        switch (event.getCode()) {
            case 501:
                LogUtil.d("VIP", "BuyVipAWebViewActivity->onBridgeMsgArrival:" + event.getData());
                // An empty payload is dropped before parsing, so no dialog appears.
                if (TextUtils.isEmpty(event.getData())) {
                    break;
                }
                final JSBuyVipModel vip = gson.fromJson(event.getData(), JSBuyVipModel.class);
                // The null check guards against gson producing no model.
                if (vip != null) {
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        TopSnakeBarUtil.showSnakeBar(getString(R.string.app_not_have_network));
                        // Nothing follows the switch, so this return ends the handler just as
                        // break would.
                        return ;
                    }
                    // Only a strictly higher price counts as too little. A price of 100 against a
                    // balance of 80 opens the recharge dialog, while 80 or 60 against 80 opens the
                    // confirm dialog.
                    if (vip.Diamonds > UserInfoManager.getUserInfo().getUserDiamond()) {
                        DialogUtil.getInstants(this).showVipDialog("",
                                getString(R.string.no_noey_please_charge),
                                "",
                                "",
                                getString(R.string.cancel),
                                getString(R.string.recharge), null, new DialogUtil.DialogButtonClick() {
                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        // The recharge button reports a custom event through
                                        // UmengUtils before routing to the third-party pay page.
                                        UmengUtils.reportCustomEvent(getApplicationContext(),
                                                "money_recharge_entrance_event",
                                                "type",
                                                "home_personal_center_my_account_recharge");
                                        Router2.getInstance(getApplicationContext()).getRouter().openThirdPay();
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        // The confirm dialog shows the goods name and a diamond line, both
                        // formatted by GiftUtils from the price and the current balance.
                        DialogUtil.getInstants(this).showVipDialog("",
                                GiftUtils.formatName(vip.VipGoodsName),
                                GiftUtils.formatDiamond(vip.Diamonds, UserInfoManager.getUserInfo().getUserDiamond()),
                                "",
                                getString(R.string.cancel),
                                getString(R.string.confirm),
                                null, new DialogUtil.DialogButtonClick(){

                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        // Network is checked again at confirm time because it may
                                        // have dropped while the dialog was open. Without it, the
                                        // dialog stays open and nothing is bought.
                                        if (!Utils.isNetworkAvailable(getApplicationContext())) {
                                            TopSnakeBarUtil.showSnakeBar(getString(R.string.app_not_have_network));
                                            return ;
                                        }
                                        // vip and event are captured as finals, so the model and
                                        // the page's bridge callback reach the presenter together.
                                        presenter.buyVip(vip, event.getCallback());
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
                break;
            case 901:
                // Back requests act only in the foreground, walking web history before finishing.
                if (isForeground) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or they would return null.
        setContentView(R.layout.ksyun_common_jsbridge_webview);

        webView = (BridgeWebView) findViewById(R.id.webView);
        initToolbar();
        // initToolbar runs first in every case, because toolbar is needed just below to set its
        // visibility.
        if (showProgress) {
            initProgress();
        }
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        setupBridge(webView,bridgeHandler);
        // presenter is set here, and the confirm dialog's buyVip call depends on it.
        presenter = new BuyVipPresenter(this, getApplicationContext());
    }

    @Override
    public void showMessage(String message) {
    }

}
