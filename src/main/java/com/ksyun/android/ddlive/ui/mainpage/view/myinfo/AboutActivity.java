/*
 * Shows the about page in a bridged web view and reacts to codes the page sends through the base
 * class's onConnectionState callback. onCreate sets the layout and finds the web view before
 * initToolbar and initProgress look up their views, and setupBridge links the web view to the
 * inherited bridgeHandler last. Back navigation walks the web history and restores the title of
 * the page returned to, from either the toolbar button or a page request, and finishes the
 * activity once no history is left. Title messages are JSON parsed with the inherited gson. An
 * OpenUrlEvent opens its URL only when the IWXAPI availability check passes.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseNetworkActivity;
import com.ksyun.android.ddlive.bean.bridge.JSTitleModel;
import com.ksyun.android.ddlive.event.NetworkEvents.ConnectionState;
import com.ksyun.android.ddlive.event.NetworkEvents.OpenUrlEvent;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.AppUpdateUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.android.ddlive.utils.BridgeWebViewUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseNetworkActivity {

    private BridgeWebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * Parses the JSON payload into JSTitleModel and shows its title, so it needs titleView, which
     * only exists after initToolbar has run in onCreate.
     */
    private void updateTitle(String message) {
        JSTitleModel bridgeMsgModel = gson.fromJson(message, JSTitleModel.class);
        titleView.setText(bridgeMsgModel.getTitle());
    }

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // The progress bar is handed to the inherited bindView, the same way initToolbar hands
        // over the title view.
        bindView(progressBar);
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton leftButton = (ImageButton) findViewById(R.id.ib_back_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        bindView(titleView);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the web view has history, the button steps back inside the page; the
                // activity closes only when no history remains.
                if (webView.canGoBack()) {
                    // The title is read before goBack is called, while the page being left is
                    // still the current entry.
                    String previousTitle = BridgeWebViewUtil.getPreviousPageTitle(webView);
                    webView.goBack();
                    if (null != titleView) {
                        // The title is taken from the history entry being returned to so the
                        // toolbar follows that page.
                        titleView.setText(previousTitle);
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onConnectionState(ConnectionState event) {
        // 901: back request, 301: page title, 302: update check
        switch (event.getCode()) {
            case 901:
                // Back requests count only while the inherited isForeground flag is set, so a page
                // in a hidden activity cannot navigate or close it.
                if (isForeground) {
                    if (webView.canGoBack()) {
                        String previousTitle = BridgeWebViewUtil.getPreviousPageTitle(webView);
                        webView.goBack();
                        if (null != titleView) {
                            titleView.setText(previousTitle);
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case  301:
                Log.d("jdoe:", "message TIle");
                updateTitle(event.getData());
                break;
            case  302:
                Log.d("jdoe:", "RRRRRRREEECCC->");
                // The update dialog gets this activity as its context, so it is shown over the
                // about page.
                AppUpdateUtils.showUpdateDialog(this, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.ksyun_activity_about);
        webView = (BridgeWebView) findViewById(R.id.webView);
        initToolbar();
        initProgress();
        // Bridge setup runs after the toolbar views are bound, so a later title message finds
        // titleView set.
        setupBridge(webView, bridgeHandler);
    }

    /**
     * EventBus delivers this on the main thread, which startActivity and the snackbar both need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenUrlEvent event) {
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        // The IWXAPI is created with a null app id only to check whether the client is installed
        // and supported.
        boolean isAvailable =  Utils.isWXAppInstalledAndSupported(this, api);
        if (isAvailable) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The URL goes out as an ACTION_VIEW intent, so whichever installed app handles its
            // scheme opens it.
            intent.setData(Uri.parse(event.url));
            startActivity(intent);
        } else {
            String message = getResources().getString(R.string.wechat_client_inavailable);
            // With the client missing, the wechat_client_inavailable string is shown in a top
            // snackbar and no intent is sent.
            KsyunTopSnackBar.make(getApplicationContext(), message, 1500).show();
        }
    }

    /**
     * Both network UI hooks are empty, so connectivity changes leave this page as it is.
     */
    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }


}
