/*
 * Shows a VIP purchase H5 page as a full-screen activity. onCreate inflates the shared jsbridge
 * layout and adds a BridgeWebView to the container. It then wires the toolbar title, the back
 * button and an optional progress bar. Last it passes the view and url to setUpWebView. The url,
 * externalTitle and the show flags are inherited from BaseWebViewActivity and are read only after
 * super.onCreate has run.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.webview.contract.BuyVipContract;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.Utils;

/**
 * 充值vip页面
 */
public class BuyVipAWebViewActivity extends BaseWebViewActivity implements BuyVipContract.View {
    private Toolbar mToolbar;
    private TextView mTv_title;
    private BridgeWebView webView;
    private ProgressBar progressBar;    //进度条

    private RelativeLayout mContainer;

    private void initWebView() {
        mContainer = (RelativeLayout) findViewById(R.id.webview_container);
        // The web view is built on the application context, not this activity, and added so that
        // it fills the container.
        webView = new BridgeWebView(KsyunLiveClient.sApplicationContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(webView, layoutParams);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // Registers the bar with the base class; it is reached only when ifShowProgressBar is set.
        setProgressBar(progressBar);
    }

    public void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back_btn);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        // With an external title, the title view is never passed to setToolbarTitle, so only the
        // fixed text is set here.
        if (!TextUtils.isEmpty(externalTitle)) {
            mTv_title.setText(externalTitle);
        } else {
            setToolbarTitle(mTv_title);
        }
        Utils.modifyToolbarWithImageStyle(mToolbar, mTv_title, ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through the page history first and finishes the activity only when no
                // history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onBridgeMsgArrival(KsyunEventBus.EventBridgeMsg eventBridgeMsg) {
        // Adds nothing; every bridge message is handled by the base class.
        super.onBridgeMsgArrival(eventBridgeMsg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_common_jsbridge_webview);
        initWebView();
        // Must run before the visibility check below, because mToolbar is assigned here.
        initToolbar();
        if (ifShowProgressBar) {
            initProgressBar();
        }
        if (!ifShowToolbar) {
            mToolbar.setVisibility(View.GONE);
        } else {
            //显示标题栏
            mToolbar.setVisibility(View.VISIBLE);
        }
        // Runs last, after the progress bar and title view have been registered with the base
        // class.
        setUpWebView(webView, url);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * Loading hooks required by BuyVipContract.View; they do nothing here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
