/*
 * Shows a bridge web page in the about layout, with a toolbar whose back button steps through web
 * history before it closes the activity. onCreate relies on the base class having already parsed
 * the intent into url and externalTitle. It then builds the web view, the title and the progress
 * bar, and passes them to setUpWebView last so the base class can wire them. Bridge messages get
 * the base handling unchanged, and a WeChat jump event opens its URI in an external app when
 * WeChat is usable.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.content.Intent;
import android.net.Uri;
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
import com.ksyun.android.ddlive.pay.KSYFinancialManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.android.ddlive.utils.BridgeWebViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseWebViewActivity {
    private ProgressBar progressBar;
    private RelativeLayout mContainer;
    private BridgeWebView webView;
    private TextView mTv_title;
    private Toolbar mToolbar;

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
        // The web view is built on the application context rather than this activity and added to
        // fill the container, so its size follows the container.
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
        // When the intent carried an external title it is written once here and the title view is
        // never registered with the base class. Base title updates (page titles, titles pushed by
        // message 301, back navigation) therefore cannot overwrite it.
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
                    // The previous entry's title is read before goBack and written after it, so
                    // the toolbar matches the page being returned to.
                    String previousTitle = BridgeWebViewUtil.getPreviousPageTitle(webView);
                    webView.goBack();
                    if (mTv_title != null) {
                        mTv_title.setText(previousTitle);
                    }
                } else {
                    // At the first history entry there is nothing left to go back to, so the
                    // activity closes.
                    finish();
                }

            }
        });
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
        setContentView(R.layout.ksyun_activity_about);
        initWebView();
        // initToolbar must run before setUpWebView, because the base class reads the registered
        // title view while setting the web view up. The progress bar is only read later, inside
        // the progress callback.
        initToolbar();
        initProgressBar();
        setUpWebView(webView, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventJumpWechat event) {
        // Without a usable WeChat client, a snackbar shown for 1500 ms replaces the jump.
        // Otherwise the event URI is handed through ACTION_VIEW to whichever app handles it.
        if (!KSYFinancialManager.getInstance().isWXAppInstalledAndSupported(AboutActivity.this)) {
            KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.wechat_client_inavailable), 1500).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(event.uri);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
