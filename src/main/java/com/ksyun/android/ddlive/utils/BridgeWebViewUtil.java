/*
 * Sets up a BridgeWebView for in-app pages, reached through a lazily created single instance.
 * setUpWebView adds parameters to the URL, then blocks mixed content, installs the default bridge
 * handler and a chrome client. It extends the user agent, sets cookies for the URL and finally
 * loads it. The cookies include an update flag taken from AppUpdateUtils.isNeedUpdate.
 * getPreviousPageTitle reads the title of the entry before the current one in the view's history.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.jsbridge.BridgeWebView;
import com.ksyun.android.ddlive.jsbridge.DefaultHandler;
import com.ksyun.android.ddlive.log.KsyLog;

import java.util.Locale;

public class BridgeWebViewUtil {

    private static BridgeWebViewUtil instance;

    private BridgeWebViewUtil() {

    }

    /**
     * goBack loads the previous page later, so its title is read from the history entry.
     */
    public static String getPreviousPageTitle(WebView webView) {
        // Uses a snapshot of the history and needs at least one entry before the current page.
        WebBackForwardList history = webView.copyBackForwardList();
        return history.getItemAtIndex(history.getCurrentIndex() - 1).getTitle();
    }

    public static BridgeWebViewUtil getInstance() {
        if (instance == null)
            instance = new BridgeWebViewUtil();
        return instance;
    }

    public static final String APP = "app";
    public static final String SDK = "sdk";
    public static final String KSYUNAPP = "ksyunapp";


    private void initWebView(Context context, BridgeWebView view, String url) {
        // From API 21, an HTTPS page may not load any HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= 21) {
            view.getSettings().setMixedContentMode(WebSettings.
                    MIXED_CONTENT_NEVER_ALLOW);
        }
        view.setDefaultHandler(new DefaultHandler());
        view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Every openFileChooser form ends in the single-argument one, which is empty, so the
            // upload callback is never called.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            }

        });
        initUserAgentAndCookies(context, view, url);
    }


    private void initUserAgentAndCookies(Context context, BridgeWebView view, String url) {
        // Cookies are set before loadUrl, so the first request carries them. An empty URL skips
        // the cookies but is still loaded.
        injectUserAgent(context, view);

        if (!TextUtils.isEmpty(url)) {
            injectCookies(context, url);
        }
        view.loadUrl(url);
    }


    private void injectCookies(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed first. Each later setCookie then adds one name=value pair
        // for the URL.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, KSYUNAPP + "_cookie=" + UserInfoManager.getCookie());
        KsyLog.d("versionName","1 version = " + Utils.getSdkVersion(context));
        cookieManager.setCookie(url, "version=" + Utils.getSdkVersion(context));
        // Sends 1 or 0 from AppUpdateUtils, so the page can tell whether a valid update is ready
        // to install.
        cookieManager.setCookie(url, "isNeedUpdate=" + AppUpdateUtils.isNeedUpdate(context));
    }

    private void injectUserAgent(Context context, WebView view) {
        // Appends to the current agent string, giving " TTSdk/<timeout>_<version>_<sdk version>
        // NetType/<type> Language/<language code>".
        String ua = view.getSettings().getUserAgentString();
        StringBuilder builder = new StringBuilder(ua);
        builder.append(" TTSdk/").
                append(GlobalConfig.getTimeout()).
                append("_").append(Utils.getVersion(context)).
                append("_").append(Utils.getSdkVersion(context)).
                append(" NetType/").append(Utils.GetNetworkType(context)).
                append(" Language/").append(Locale.getDefault().getLanguage());
        view.getSettings().setUserAgentString(builder.toString());
    }

    public void setUpWebView(Context context, BridgeWebView view, String url, int type) {
        // The URL is rewritten first, so the cookies and the load both use the URL with parameters
        // added.
        url = ConcatUrlParamUtil.concatUrl(context, url, type);
        initWebView(context, view, url);
    }


}
