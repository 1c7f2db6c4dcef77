/*
 * Shows a page in a BridgeWebView under a toolbar, with an optional progress bar and a back button
 * that steps back through the page history before closing the activity. onCreate sets the layout,
 * finds the web view, builds the toolbar, then sets toolbar visibility and hands the web view and
 * bridgeHandler to setupBridge. The three network callbacks are empty, so connection changes leave
 * the screen as it is.
 */
package com.ksyun.android.ddlive.base.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.event.NetworkEvents;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;

public class CommonNoInteractHtmlActivity extends BaseNetworkActivity {

    private TextView titleView;
    private ProgressBar progressBar;
    private BridgeWebView webView;
    private Toolbar toolbar;

    /**
     * Only called when showProgress is true, so progressBar stays null otherwise.
     */
    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        bindView(progressBar);
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A non-empty title wins; otherwise bindView lets the page fill the view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            bindView(titleView);
        }

        // Back walks the web view's history first; the activity closes only when there is no
        // earlier page.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    CommonNoInteractHtmlActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onConnectionState(NetworkEvents.ConnectionState state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_common_jsbridge_webview);
        // Assigned before initToolbar, so webView is set by the time the back listener can run.
        webView = (BridgeWebView) findViewById(R.id.webView);
        initToolbar();
        if (showProgress) {
            initProgressBar();
        }

        // Relies on initToolbar having run above, which is what assigns toolbar.
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        setupBridge(webView, bridgeHandler);
    }

}
