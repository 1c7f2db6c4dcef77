/*
 * Shows an advertisement page in a bridge web view, where leaving the page is decided by a
 * presenter instead of simply closing. The toolbar back button walks web history and asks the
 * presenter to check the cookie only at the first entry, while the hardware back key always asks
 * it. The contract callbacks jumpToLogin and jumpToMain open the login or main screen and finish
 * this activity. Flags that the base class parsed from the intent decide whether the progress bar
 * is wired and whether the toolbar shows.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.webview.contract.ADHtmlContract;
import com.ksyun.android.ddlive.jsbridge.webview.presenter.ADHtmlPresenter;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.Utils;

public class AdvertisementWebViewActivity extends BaseWebViewActivity implements ADHtmlContract.View {
    private static final String URL = "url";
    private ProgressBar progressBar;
    private RelativeLayout mContainer;
    private BridgeWebView webView;
    private Toolbar mToolbar;
    private TextView mTv_title;
    private ADHtmlContract.Presenter mPresenter;

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        setProgressBar(progressBar);
    }

    /**
     * 处理所有的webview内容
     */
    private void initWebView() {
        mContainer = (RelativeLayout) findViewById(R.id.webview_container);
        webView = new BridgeWebView(KsyunLiveClient.sApplicationContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        mContainer.addView(webView, params);

    }

    public void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ImageButton back_btn = (ImageButton) findViewById(R.id.ib_back_btn);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(externalTitle)) {
            mTv_title.setText(externalTitle);
        } else {
            setToolbarTitle(mTv_title);
        }

        Utils.modifyToolbarWithImageStyle(mToolbar, mTv_title, back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // At the first history entry the exit decision goes to the presenter instead
                    // of a plain finish.
                    onMyBack();
                }

            }
        });
    }

    private void onMyBack() {
        // mPresenter is assigned only at the end of onCreate, so this path needs onCreate to have
        // completed.
        mPresenter.judgeCookie();
    }

    /**
     * 处理JsBridge消息
     */
    @Override
    protected void onBridgeMsgArrival(KsyunEventBus.EventBridgeMsg msg) {
        super.onBridgeMsgArrival(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_common_jsbridge_webview);
        initWebView();
        initToolbar();
        // When the flag is false the base class never receives a progress bar, and its progress
        // callback skips every update because its reference stays null.
        if (ifShowProgressBar) {
            initProgressBar();
        }
        if (!ifShowToolbar) {
            // GONE also frees the toolbar's layout space, unlike INVISIBLE.
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
        // The toolbar is already initialised at this point, so its title view is registered before
        // the base class reads it during setup.
        setUpWebView(webView, url);
        mPresenter = new ADHtmlPresenter(this, getApplicationContext());
    }

    /**
     * 点击后退的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the toolbar button, the back key does not step through web history and goes
        // straight to the presenter. Returning true stops the base class from also navigating or
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onMyBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Opens the login screen through the router, then finishes so this page does not remain
     * underneath it.
     */
    @Override
    public void jumpToLogin() {
        // 跳转
        Router2.getInstance(AdvertisementWebViewActivity.this).getRouter().openLogin(false);
        finish();
    }

    /**
     * Passes isActivate through to the router's main screen, then finishes this page.
     */
    @Override
    public void jumpToMain(boolean isActivate) {
        Router2.getInstance(AdvertisementWebViewActivity.this)
                .getRouter()
                .openMain(false, isActivate);
        finish();
    }
}
