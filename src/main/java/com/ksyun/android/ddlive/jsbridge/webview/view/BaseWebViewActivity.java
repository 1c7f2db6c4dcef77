/*
 * Base for activities that host a BridgeWebView opened from a routed URI. onCreate turns the
 * intent's data URI into the page url and into toolbar, progress-bar and title options. The
 * subclass then builds its views, registers the title view and progress bar through the setters,
 * and calls setUpWebView. That call applies the user agent, cookies and a chrome client, loads the
 * url and creates the presenter. Bridge messages reach onBridgeMsgArrival through the event bus
 * only while the activity is in the foreground; page title and back requests are handled here and
 * all other types go to the presenter.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.DefaultHandler;
import com.ksyun.android.ddlive.jsbridge.webview.contract.BaseWebViewContract;
import com.ksyun.android.ddlive.bean.bridge.JSTitleModel;
import com.ksyun.android.ddlive.jsbridge.webview.presenter.BaseWebViewPresenter;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.listener.IJsCommonBackListener;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.AppUpdateUtils;
import com.ksyun.android.ddlive.utils.BridgeWebViewUtil;
import com.ksyun.android.ddlive.utils.ConcatUrlParamUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过Intent传入url跳转到该网页
 */
public abstract class BaseWebViewActivity extends BaseNetActivity implements BaseWebViewContract.View {

    /**
     * 是否展示进度条
     */
    public boolean ifShowProgressBar = true;
    /**
     * 是否展示ToolBar
     */
    public boolean ifShowToolbar = true;
    /**
     * Filled from the ifUseExternalTitle query parameter. When it is non-empty, subclasses show it
     * and leave mTitleTv unregistered.
     */
    public String externalTitle;
    /**
     * 跳转URL信息
     */
    public String url;


    /**
     * gson
     */
    public Gson gson;
    /**
     * 外部点击后退前后要处理的事件
     */
    private IJsCommonBackListener mCommonBackListener;
    /**
     * Holds the view passed to setUpWebView. It is null before that and after
     * clearWebViewResource, which the pause and resume hooks check.
     */
    private BridgeWebView webView;
    /**
     * 处理微信支付
     */
    private ProgressDialog progressDialog;
    /**
     * base业务逻辑处理
     */
    private BaseWebViewPresenter mBasePresenter;
    /**
     * webview进度条
     */
    private ProgressBar mProgressBar;
    public static final String APP = "app";
    public static final String KSYUNAPP = "ksyunapp";
    public static final String SDK = "sdk";
    /**
     * 网页标题
     */
    private TextView mTitleTv;

    /**
     * 生成gson
     */
    private void initGson() {
        gson = new Gson();
    }

    /**
     * 处理所有webview内容
     */
    private void initWebView(BridgeWebView webView, String url) {
        // Kept so the back key, bridge messages and lifecycle hooks can reach the same view later.
        this.webView = webView;
        injectUserAgent(this.webView);
        // Cookies need a URL to be scoped to, so an empty url skips injection.
        if (!TextUtils.isEmpty(url)) {
            injectCookies(url);
        }
        // The title view only reaches the web view if a subclass registered it before calling
        // setUpWebView.
        if (mTitleTv != null) {
            this.webView.setTitleTv(mTitleTv);
        }
        // 5.0 以上处理https和http混合请求，https页面不加载http内容
        if (Build.VERSION.SDK_INT >= 21) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webView.setDefaultHandler(new DefaultHandler());
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // The bar shows the value and stays visible during any partial load, for
                    // example 45, and hides only at 100.
                    if (newProgress != 100) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs only when a title view was registered, so an external title set by the
                // subclass is left alone.
                if (mTitleTv != null) {
                    KsyLog.d("view.getTitle() = " + view.getTitle());
                    // 这种方法获取的网页的标题，不够准确。后面需以js桥的方法为准
                    mTitleTv.setText(view.getTitle());
                }
            }

            private void openFileChooser(ValueCallback<Uri> valueCallback) {

            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }
        };

        // The chrome client is installed before the load starts below, so the first progress and
        // title callbacks already reach it.
        this.webView.setWebChromeClient(wvcc);
        initUserAgentAndCookies(this.webView, url);
    }

    private static boolean isSameHost(String url, String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(siteUrl).getHost());
    }

    private void injectCookies(String url) {
        // CookieSyncManager must be created before getInstance().sync below, which otherwise
        // throws.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the new values are set, so earlier session values do
        // not linger.
        cookieManager.removeSessionCookie(); // 移除
        // Three cookies are scoped to this url: the user's cookie, the SDK version and the update
        // flag. sync then pushes them before the page loads.
        cookieManager.setCookie(url, "ksyunapp_cookie=" + UserInfoManager.getCookie());
        KsyLog.d("versionName","2 Utils.getSdkVersion(getApplicationContext() = "+Utils.getSdkVersion(getApplicationContext()));
        cookieManager.setCookie(url, "version=" + Utils.getSdkVersion(getApplicationContext()));
        cookieManager.setCookie(url, "isNeedUpdate=" + AppUpdateUtils.isNeedUpdate(getApplicationContext()));
        CookieSyncManager.getInstance().sync();
        KsyLog.d("BaseWebViewActivity", "cookie injected");
    }

    /**
     * 注入UserAgent
     */
    private void injectUserAgent(WebView webView) {
        String oldUa = webView.getSettings().getUserAgentString();
        StringBuilder builder = new StringBuilder(oldUa);
        // Appends " TTSdk/<timeout>_<app version>_<sdk version> NetType/<network type>
        // Language/<language>" to the platform's own string, which stays as the prefix. A Chinese
        // default locale, for example, ends it with Language/zh.
        builder.append(" TTSdk/").append(GlobalConfig.getTimeout()).append("_")
                .append(Utils.getVersion(this)).append("_").append(Utils.getSdkVersion(this))
                .append(" NetType/").append(Utils.GetNetworkType(this)).append(" Language/").append(Locale.getDefault().getLanguage());
        KsyLog.d(" builder.toString() = "+builder.toString());
        webView.getSettings().setUserAgentString(builder.toString());
    }

    /**
     * 处理网页标题
     */
    private void setTitleFromJs(String msg) {
        KsyLog.d("json = " + msg);
        // Parses the JSON payload of a 301 message into JSTitleModel. gson is created in
        // setUpWebView, so this needs setup to have run.
        JSTitleModel titlemodel = gson.fromJson(msg, JSTitleModel.class);
        KsyLog.d("jsTitleModel.getTitle = " + titlemodel.getTitle());
        if (mTitleTv != null) {
            mTitleTv.setText(titlemodel.getTitle());
        }
    }

    /**
     * 清空webview中的资源
     */
    public void clearWebViewResource() {
        if (webView != null) {
            // The view is detached from its parent before destroy. Nulling the field afterwards
            // makes onPause and onResume skip it.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void hideWechatPayLoading() {
        // Does nothing when no dialog was supplied through setProgressDialog or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initUserAgentAndCookies(BridgeWebView mWebView, String url) {


        if (!TextUtils.isEmpty(url)) {
            injectCookies(url);
        }
        // Loading comes after cookie injection so the first request already carries the cookies.
        mWebView.loadUrl(url);
    }

    protected void onBridgeMsgArrival(KsyunEventBus.EventBridgeMsg msg) {
        // Type 301 sets the title from JSON and 901 walks web history back. Every other type goes
        // to the presenter created in setUpWebView.
        switch (msg.getMsgType()) {
            // 网页推送标题
            case 301:
                setTitleFromJs(msg.getMsgParams());
                break;
            case 901:
                /**
                 * web页面的后退
                 */
                if (webView.canGoBack()) {
                    // Mirrors the back key: the earlier title is read before goBack, and the
                    // activity finishes when there is no history left.
                    String previousTitle = BridgeWebViewUtil.getPreviousPageTitle(webView);
                    webView.goBack();
                    if (mTitleTv != null) {
                        mTitleTv.setText(previousTitle);
                    }

                } else {
                    finish();
                }
                break;

            default:
                mBasePresenter.handleJsBridgeMsg(msg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the intent's data URI is read. Without one, url stays null and both display flags
        // keep their default of true.
        Uri uri = getIntent().getData();
        KsyLog.d("uri = " + uri);
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            // A URI ending in contributionlist gets its url built by
            // ConcatUrlParamUtil.concatUrlForCharDay instead of the query-parameter path below.
            if (uri.toString().endsWith("contributionlist")) {
                url = ConcatUrlParamUtil.concatUrlForCharDay(uri);
            } else {
                url = uri.getQueryParameter("url");
                // siteUrl is the router's transform of the URI path and serves as the fallback
                // page.
                String siteUrl = Router2.getInstance(this).transform(uri.getPath());
                if (TextUtils.isEmpty(url) || !isSameHost(url, siteUrl)
                        && !isSameHost(url, BaseModelApi.getH5Host(GlobalConfig.getTimeout()))) {
                    // 路由未带网页地址或地址不在H5站点：打开H5站点上与路由同路径的页面
                    url = siteUrl;
                }
                // The OpenId string is compared with the current user's id. A match, such as
                // "12345" for user 12345, gets the plain concatUrl. Any other value is parsed as
                // an int for the sharer variant, and a non-numeric one like "abc" falls back to
                // the plain form.
                String ProductID = uri.getQueryParameter("OpenId");
                if (!TextUtils.isEmpty(ProductID)) {
                    if (String.valueOf(UserInfoManager.getUserInfo().getUserId()).equals(ProductID)) {
                        // 自己的个人主页
                        url = ConcatUrlParamUtil.concatUrl(this, url);
                    } else {
                        //分享人的主页
                        try {
                            url = ConcatUrlParamUtil.concatUrl(this, url, Integer.parseInt(ProductID));
                        } catch (NumberFormatException e) {
                            url = ConcatUrlParamUtil.concatUrl(this, url);
                        }
                    }
                } else {
                    url = ConcatUrlParamUtil.concatUrl(this, url);
                }
            }

            KsyLog.d("BaseWebViewActivity url = " + url);
            // Both flags default to true when the parameter is absent.
            ifShowProgressBar = uri.getBooleanQueryParameter("ifShowProgressBar", true);
            ifShowToolbar = uri.getBooleanQueryParameter("ifShowToolbar", true);
            // 如果有externalTitle,就用这个做标题，否则，以网页中的title为标题
            externalTitle = uri.getQueryParameter("ifUseExternalTitle");
            KsyLog.d("BaseWebViewActivity externalTitle = " + externalTitle);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewResource();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventBridgeMsg event) {
        // isForeground comes from the parent activity. Messages that arrive while this activity is
        // not in front are dropped, so only the visible web page reacts.
        if (isForeground) {
            KsyLog.d("BaseWebViewActivity ----》onEvent ");
            onBridgeMsgArrival(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their normal handling. Back walks web history, restores the earlier
        // title and finishes at the first entry.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack()) {
            String previousTitle = BridgeWebViewUtil.getPreviousPageTitle(webView);
            webView.goBack();
            if (mTitleTv != null) {
                mTitleTv.setText(previousTitle);
            }

        } else {
            finish();
        }
        // Returning true consumes the back key so the default handling does not also close the
        // activity.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the activity lifecycle so the web view pauses and resumes its extra
            // processing along with it.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }


    public void setOnJsBackClick(IJsCommonBackListener commonBackListener) {
        mCommonBackListener = commonBackListener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void setToolbarTitle(TextView titleTv) {
        this.mTitleTv = titleTv;
    }


    /**
     * Subclasses must create the web view and register the title view before calling this. The
     * page starts loading inside initWebView, then gson and the presenter are created.
     */
    protected void setUpWebView(BridgeWebView webView, String url) {
        initWebView(webView, url);
        initGson();
        mBasePresenter = new BaseWebViewPresenter(getApplicationContext(), this, gson, this);

    }

    @Override
    public void showToast(String msg) {
        // Each message appears in a top snackbar for 1500 ms.
        KsyunTopSnackBar.make(getApplicationContext(), msg, 1500).show();
    }


    @Override
    public void showWechatPayLoading() {
        // Shows the dialog only when one was supplied and it is not already showing, so repeated
        // calls do not stack.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
