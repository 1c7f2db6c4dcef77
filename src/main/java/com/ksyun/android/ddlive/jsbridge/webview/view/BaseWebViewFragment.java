/*
 * Hosts an H5 page in a fragment and bridges its JS messages to native code. onCreate reads the
 * url and display flags from the arguments and appends parameters to the url. A subclass then
 * builds its views and calls setUpWebView, which configures the BridgeWebView, injects the user
 * agent and cookies, loads the url and creates the presenter. Messages from the page arrive over
 * the default EventBus and are handled only while the fragment is resumed and user-visible: title
 * and back messages are handled here, and all others go to the presenter. onDestroy unregisters
 * from the bus and destroys the web view.
 */
package com.ksyun.android.ddlive.jsbridge.webview.view;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ksyun.android.ddlive.base.fragment.BaseFragment;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.DefaultHandler;
import com.ksyun.android.ddlive.jsbridge.webview.contract.BaseWebViewContract;
import com.ksyun.android.ddlive.bean.bridge.JSTitleModel;
import com.ksyun.android.ddlive.jsbridge.webview.presenter.BaseWebViewPresenter;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.sdk.listener.IJsCommonBackListener;
import com.ksyun.android.ddlive.utils.AppUpdateUtils;
import com.ksyun.android.ddlive.utils.ConcatUrlParamUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.android.ddlive.utils.BridgeWebViewUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * html5页面的Fragment基础类
 */
public abstract class BaseWebViewFragment extends BaseFragment implements BaseWebViewContract.View {
    /**
     * The true default applies only when there is no arguments bundle; when a bundle exists,
     * onCreate falls back to false.
     */
    public boolean ifShowToolbar = true;    //是否显示头部的toolbar
    public boolean ifShowProgressBar = true;    //是否需要显示进度条
    /**
     * After onCreate this holds the argument url with parameters appended by ConcatUrlParamUtil;
     * it stays null when no arguments were given.
     */
    public String url;
    /**
     * Non-empty means subclasses show this text in place of the page title; it is "" when the key
     * is missing and null when there is no bundle.
     */
    public String externalTitle;
    /**
     * Created in setUpWebView and null before it, so JS title messages depend on setup having run.
     */
    public Gson gson;
    /**
     * Prefix of the injected cookie name, which becomes "ksyunapp_cookie".
     */
    public static final String KSYUNAPP = "ksyunapp";
    public static final String SDK = "sdk";
    public static final String APP = "app";

    /**
     * Assigned in initWebView and set back to null by clearWebViewResource, so lifecycle callbacks
     * check it before use.
     */
    private BridgeWebView webView;    //webview 控件
    private BaseWebViewPresenter mBasePresenter;    //webview的presenter基类 用来统一响应jsbridge发来的消息
    private IJsCommonBackListener mCommonBackListener;    //返回点击回调
    private ProgressBar mProgressBar;  //进度条
    private TextView mTitleTv; //标题控制
    /**
     * Zero means no anchor id was passed, since Bundle.getInt returns 0 for a missing key.
     */
    private int openId = 0;  //主播的openId
    /**
     * 是否可见,页面隐藏但未销毁时不处理eventBus消息
     */
    private boolean isVisiable = true;

    /**
     * Order matters: the title view and settings are applied first, and the url is loaded last in
     * initUserAgentAndCookies, so the user agent and cookies are in place before the first
     * request.
     */
    private void initWebView(BridgeWebView bridgeWebView, String url) {
        webView = bridgeWebView;
        // Only a title view registered before setUpWebView reaches the web view here; one set
        // later is still used by onReceivedTitle and JS title messages.
        if (mTitleTv != null) {
            webView.setTitleTv(mTitleTv);
        }

        // From Lollipop on, an HTTPS page may not load HTTP subresources; older versions have no
        // such setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);

                    // For example, 40 shows the bar at 40 percent, and 100 hides it until the next
                    // load starts.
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
                if (mTitleTv != null) {
                    // Reads the title back from the view instead of using the title parameter.
                    mTitleTv.setText(view.getTitle());
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

            // Both longer overloads funnel into the single-argument version.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }
        });
        initUserAgentAndCookies(webView, url);
    }

    private void initGson() {
        gson = new Gson();
    }

    /**
     * 一切初始化的入口
     *
     * @param bridgeWebView
     * @param url
     */
    protected void setUpWebView(BridgeWebView bridgeWebView, String url) {
        // The presenter is built after the page has started loading and shares the Gson instance
        // that setTitleFromJs uses.
        initWebView(bridgeWebView, url);
        initGson();
        mBasePresenter = new BaseWebViewPresenter(getContext(), getActivity(), gson, this);
    }

    @Override
    public void showToast(String msg) {

    }

    ////////////////////////////////////////以下为接口方法/////////////////////

    public void setOnJsBackClick(IJsCommonBackListener listener) {
        mCommonBackListener = listener;
    }

    /**
     * Read on every progress callback, so it can be set at any time; if it is null, no progress is
     * shown.
     */
    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setToolbarTitle(TextView titleTv) {
        mTitleTv = titleTv;
    }

    //////////////////////////////end  接口方法 //////////////////////////////////////////////////////

    public void initUserAgentAndCookies(BridgeWebView bridgeWebView, String url) {
        /**
         * 配置userAgent
         */
        injectUserAgent(bridgeWebView);

        /**
         * 注入Cookies
         */
        if (!TextUtils.isEmpty(url)) {
            // Cookies are injected only for a non-empty url, but loadUrl is still called with
            // whatever url was passed.
            injectCookies(url);
        }

        bridgeWebView.loadUrl(url);
    }

    /**
     * 注入Cookies
     */
    private void injectCookies(String url) {
        // The sync manager must be created before getInstance().sync() at the end of this method.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears existing session cookies so that each injection replaces the values set for the
        // previous page.
        cookieManager.removeSessionCookie();

        /**
         * 拼接ksyunapp_cookie的cookie,格式为:ksyunapp_cookie=<UserInfoManager.getCookie()>
         */
        StringBuilder cookiesStr = new StringBuilder(KSYUNAPP);
        // For example, if getCookie returns "abc", the cookie string is "ksyunapp_cookie=abc".
        cookiesStr = cookiesStr.append("_cookie=").append(UserInfoManager.getCookie());
        cookieManager.setCookie(url, cookiesStr.toString());
        KsyLog.d("versionName","3 version = " + Utils.getSdkVersion(getActivity()));
        // sdk version 信息
        String sdkVersion = "version=" + Utils.getSdkVersion(getActivity());
        // Each setCookie call adds one name=value pair for this url.
        cookieManager.setCookie(url, sdkVersion);

        // The value is the string form of whatever AppUpdateUtils.isNeedUpdate returns.
        String isNeedUpdate = "isNeedUpdate=" + AppUpdateUtils.isNeedUpdate(getActivity());
        cookieManager.setCookie(url, isNeedUpdate);

        CookieSyncManager.getInstance().sync();
    }

    /**
     * 配置控制UserAgent信息
     */
    private void injectUserAgent(WebView bridgeWebView) {
        //获取到已有的UserAgent
        String originUserAgent = bridgeWebView.getSettings().getUserAgentString();

        // The result looks like "<original> TTSdk/<timeout>_<version>_<sdkVersion> NetType/<type>
        // Language/<code>", where the code is the locale language, for example "zh".
        StringBuilder buffer = new StringBuilder(originUserAgent);
        buffer.append(" TTSdk/").append(GlobalConfig.getTimeout()).append("_");
        buffer.append(Utils.getVersion(getContext())).append("_");
        buffer.append(Utils.getSdkVersion(getContext()));
        buffer.append(" NetType/").append(Utils.GetNetworkType(getContext()));
        buffer.append(" Language/").append(Locale.getDefault().getLanguage());

        bridgeWebView.getSettings().setUserAgentString(buffer.toString());
    }

    ///////////////////////////////////////JSBridge////////////////////////////////////////////////////

    //处理从js发过来的消息
    protected void onBridgeMsgArrival(KsyunEventBus.EventBridgeMsg eventBridgeMsg) {

        // The message type decides who handles it: two types are handled here and the rest go to
        // the presenter.
        switch (eventBridgeMsg.getMsgType()) {
            case 301:
                // The params are a JSON string that is parsed into JSTitleModel.
                setTitleFromJs(eventBridgeMsg.getMsgParams());
                break;
            case 901:
                // Back steps through the web history first and finishes the host activity only
                // when no history is left.
                if (webView.canGoBack()) {
                    // The previous title is read before goBack, while the history is still at the
                    // current page.
                    String previousTitle = BridgeWebViewUtil.getPreviousPageTitle(webView);
                    webView.goBack();
                    if (mTitleTv != null) {
                        mTitleTv.setText(previousTitle);
                    }
                } else {
                    getActivity().finish();
                }
                break;
            default:
                // Every other message type is handled by the shared presenter.
                mBasePresenter.handleJsBridgeMsg(eventBridgeMsg);
                break;
        }

    }

    private void setTitleFromJs(String title) {
        // Needs gson from setUpWebView; Gson throws if the params are not valid JSON.
        JSTitleModel jsTitleModel = gson.fromJson(title, JSTitleModel.class);
        if (mTitleTv != null) {
            mTitleTv.setText(jsTitleModel.getTitle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听一下事件总线
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            openId = bundle.getInt("AnchorOpenId");
            if (openId != 0) {
                // If the anchor is the current user, the url gets the same parameters as when no
                // anchor is given; otherwise openId is added.
                if (UserInfoManager.getUserInfo().getUserId() == openId) {
                    url = ConcatUrlParamUtil.concatUrl(getContext(), url);
                } else {
                    url = ConcatUrlParamUtil.concatUrl(getContext(), url, openId);
                }
            } else {
                url = ConcatUrlParamUtil.concatUrl(getContext(), url);
            }
            ifShowProgressBar = bundle.getBoolean("ifShowProgressBar", true);
            ifShowToolbar = bundle.getBoolean("ifShowToolbar", false);
            // The argument key is "ifUseExternalTitle", but its value is used as the title text
            // itself.
            externalTitle = bundle.getString("ifUseExternalTitle", ""); // 若传递此关键字，则以此为标题，没有话，以h5标题为主
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bridge messages from reaching a web view that is about to be
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        clearWebViewResource();
    }

    public void clearWebViewResource() {
        if (webView != null) {
            // The view is emptied and detached from its parent before destroy, and the field is
            // nulled so later calls skip it.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Action： 响应JS页面的消息
     *
     * @param eventBridgeMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventBridgeMsg eventBridgeMsg) {
        // Both checks must pass: the user-visible hint, used by pagers, and isVisiable, which is
        // true only between onResume and onPause/onStop.
        if (getUserVisibleHint() && isVisiable) {
            KsyLog.d("BaseWebViewFragment ----》onEvent ");
            onBridgeMsgArrival(eventBridgeMsg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and in onStop, and set again only in onResume.
        isVisiable = false;
        if (webView != null) {
            // Pauses the web view's processing while the fragment is in the background; onResume
            // resumes it.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisiable = true;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisiable = false;
    }

    @Override
    public void showWechatPayLoading() {

    }

    @Override
    public void hideWechatPayLoading() {

    }
}
