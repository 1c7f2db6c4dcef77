/*
 * Hosts a web page with a JS bridge and turns the routing URI in the launch intent into the page
 * URL, title and toolbar and progress-bar flags. onCreate reads those route parameters. A subclass
 * then binds its progress and title views and calls setupBridge, which attaches bridge and page
 * callbacks and loads the URL. Only pages on the H5 site get the bridge handler and the login
 * cookie. Bridge messages are parsed into ConnectionState objects and passed to onConnectionState.
 * Page lifecycle and network changes are reported through the default EventBus.
 */
package com.ksyun.android.ddlive.base.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.event.NetworkEvents;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeCallback;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.CallBackFunction;
import com.ksyun.android.ddlive.jsbridge.DefaultHandler;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;
import com.ksyun.android.ddlive.router.Router2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带js桥的网页页面。路由参数：url 网页地址，ifShowToolbar、ifShowProgressBar 是否显示标题栏和进度条，
 * ifUseExternalTitle 固定标题。网页消息({"MsgType":类型,"MsgParams":参数})交给onConnectionState处理；
 * 网页开始加载时发HideWebEvent，加载完成发ShowWebEvent，网络恢复发ReloadEvent，非http(s)链接发OpenUrlEvent
 */
public abstract class BaseNetworkActivity extends BaseNetActivity {

    private static final String TAG = "BaseNetworkActivity";

    /**
     * Null until onCreate runs.
     */
    protected Gson gson;
    /**
     * Stays null when the intent carries no hierarchical URI, and setupBridge then loads nothing.
     */
    protected String url;
    /**
     * The raw ifUseExternalTitle value, or null when the parameter is absent.
     */
    protected String title;
    protected boolean showToolbar = true;
    protected boolean showProgress = true;

    private ProgressBar mProgressBar;
    private TextView mTitleView;
    /**
     * Starts false, so a first event reporting no network only records the state and triggers no
     * reload.
     */
    private boolean mOffline;

    /**
     * A message is dropped with only a log line when it is not JSON or lacks an integer MsgType,
     * because getInt throws JSONException. A missing MsgParams becomes an empty string through
     * optString. The wrapped callback forwards results only when the page supplied a
     * CallBackFunction.
     */
    protected final DefaultHandler bridgeHandler = new DefaultHandler() {
        @Override
        public void handler(String data, final CallBackFunction function) {
            try {
                JSONObject json = new JSONObject(data);
                onConnectionState(new NetworkEvents.ConnectionState(json.getInt("MsgType"),
                        json.optString("MsgParams"), new BridgeCallback() {
                    @Override
                    public void onCallBack(String result) {
                        if (function != null) {
                            function.onCallBack(result);
                        }
                    }
                }));
            } catch (JSONException e) {
                KsyLog.e(TAG, "js桥消息格式错误:" + data);
            }
        }
    };

    protected abstract void onConnectionState(NetworkEvents.ConnectionState event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        Uri uri = getIntent().getData();
        // Uri.getQueryParameter throws on opaque URIs such as mailto:, so non-hierarchical data is
        // skipped and the defaults stay.
        if (uri != null && uri.isHierarchical()) {
            url = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(url)) {
                // 路由未带网页地址：打开H5站点上与路由同路径的页面
                url = Router2.getInstance(this).transform(uri.getPath());
            }
            title = uri.getQueryParameter("ifUseExternalTitle");
            // getBooleanQueryParameter returns false only for "false" or "0" (case-insensitive)
            // and true for any other value. A missing parameter keeps the default of true.
            showToolbar = uri.getBooleanQueryParameter("ifShowToolbar", true);
            showProgress = uri.getBooleanQueryParameter("ifShowProgressBar", true);
        }
    }

    /**
     * Matches when the link's host equals the site's host, ignoring case, and the scheme is http
     * or https. Port and path are ignored. A host differing only in letter case passes, while the
     * same host under ftp fails. An empty siteUrl never matches.
     */
    private static boolean isSiteUrl(String link, String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) {
            return false;
        }
        Uri target = Uri.parse(link);
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(siteUrl).getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * 网页的加载进度显示在该进度条上
     */
    protected void bindView(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * 网页标题显示在该控件上
     */
    protected void bindView(TextView titleView) {
        mTitleView = titleView;
    }

    /**
     * 设置js桥和网页回调，加载url；js桥和登录cookie只给H5站点的网页
     */
    protected void setupBridge(BridgeWebView webView, DefaultHandler handler) {
        // A page counts as the site when it matches either the router's base address (the
        // transform of an empty path) or the H5 host. An empty url is never the site.
        boolean siteUrl = !TextUtils.isEmpty(url) && (isSiteUrl(url, Router2.getInstance(this).transform(""))
                || isSiteUrl(url, BaseModelApi.getH5Host(GlobalConfig.getTimeout())));
        if (siteUrl) {
            // Pages outside the site get no default handler, so their bridge messages never reach
            // onConnectionState.
            webView.setDefaultHandler(handler);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // Hidden once loading reaches 100 and shown again if a later load reports
                    // less.
                    mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (mTitleView != null) {
                    mTitleView.setText(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load http(s) links itself. Other schemes are
                // posted as OpenUrlEvent, and returning true stops the WebView from trying to load
                // them.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                EventBus.getDefault().post(new NetworkEvents.OpenUrlEvent(link));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                EventBus.getDefault().post(new NetworkEvents.HideWebEvent());
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                EventBus.getDefault().post(new NetworkEvents.ShowWebEvent());
            }
        });
        // With no url the clients are still installed, but nothing loads and no cookie is set.
        if (!TextUtils.isEmpty(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (siteUrl) {
                // The login cookie goes only to site pages, so other hosts never receive it.
                cookieManager.setCookie(url, "ksyunapp_cookie=" + UserInfoManager.getCookie());
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onEventMainThread(KsyunEventBus.EventNetwork eventNetwork) {
        super.onEventMainThread(eventNetwork);
        boolean offline = eventNetwork.getNetworkState() == KsyunEventBus.EventNetwork.NETWORK_STATE_NONE;
        // Posts ReloadEvent only on the change from offline to online. For example, NONE followed
        // by WIFI reloads, while WIFI followed by WIFI does nothing. mOffline is updated
        // afterwards so the next event compares against this one.
        if (mOffline && !offline) {
            EventBus.getDefault().post(new NetworkEvents.ReloadEvent());
        }
        mOffline = offline;
    }
}
