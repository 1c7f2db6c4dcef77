/*
 * Shows an ad page in a bridged web view. Its title, progress bar and toolbar visibility follow
 * the inherited title, showProgress and showToolbar settings. The back key always goes to
 * presenter.onBack, while the toolbar button walks the web history first. The presenter answers
 * through WebViewContract.View with close or closeWithResult. onConnectionState and both network
 * hooks are empty, so page codes and connectivity changes have no effect here.
 */
package com.ksyun.android.ddlive.ui.webview.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetworkActivity;
import com.ksyun.android.ddlive.event.NetworkEvents.ConnectionState;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.webview.contract.WebViewContract;
import com.ksyun.android.ddlive.ui.webview.presenter.WebViewPresenter;
import com.ksyun.android.ddlive.router.Router2;

/**
 * Ad web page whose exit is decided by the presenter. Both exit paths open the next page through
 * the router before finishing.
 */
public class ADHtmlActivity extends BaseNetworkActivity implements WebViewContract.View {

    private BridgeWebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;


    private WebViewContract.Presenter presenter;

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        bindView(progressBar);
    }

    private void handleBack() {
        // This class finishes only from close or closeWithResult, so after this call the exit
        // depends entirely on the presenter.
        presenter.onBack();
    }

    @Override
    public void close() {
        // Closing opens login; only the closeWithResult path opens the main page with the outcome.
        Router2.getInstance(this).getRouter().openLogin(false);
        finish();
    }

    @Override
    protected void onConnectionState(ConnectionState event) {

    }

    @Override
    public void closeWithResult(boolean result) {
        // The result goes to openMain as its second argument. The first argument, false, is the
        // same value close passes to openLogin.
        Router2.getInstance(this).getRouter().openMain(false, result);
        finish();
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton leftButton = (ImageButton) findViewById(R.id.ib_back_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A non-empty inherited title is shown as fixed text; otherwise the title view goes to
        // bindView.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            bindView(titleView);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    handleBack();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_common_jsbridge_webview);
        KsyLog.d("ADHtmlActivity  ");

        webView = (BridgeWebView) findViewById(R.id.webView);
        initToolbar();
        // initToolbar runs first in every case, because toolbar is needed just below to set its
        // visibility even when it is hidden.
        if (showProgress) {
            initProgress();
        }
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        setupBridge(webView,bridgeHandler);
        // handleBack calls into presenter, which is only set from here on.
        presenter = new WebViewPresenter(this, getApplicationContext());
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the back key, so the system does not finish the activity. Unlike
        // the toolbar button, this path skips the web history.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
