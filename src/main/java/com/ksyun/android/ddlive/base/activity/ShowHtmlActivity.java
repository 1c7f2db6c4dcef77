/*
 * Shows a web page in a WebView. The URL, title, toolbar flag and an optional ad-image URL come
 * either from the query of the Intent's data URI or, when that URI is missing or empty, from
 * Intent extras. onCreate only reads these values into fields. setupViews must bind mWebView and
 * mProgressbar before doInitWebView, which loads the page only when the network is available and
 * otherwise shows a top snackbar. Before loading, a version cookie is set for the URL. Links keep
 * navigating inside the WebView, downloads go to an outside ACTION_VIEW activity, and the back key
 * walks the WebView history before leaving.
 */
package com.ksyun.android.ddlive.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ConcatUrlParamUtil;
import com.ksyun.android.ddlive.utils.Utils;

/**
 * 此类作为显示网络html的载体，在需要网络html的时候启动此activity进行显示
 */
public class ShowHtmlActivity extends BaseNetActivity {
    /**
     * html页面的地址，<br/>
     * 此地址可以使用URLEncoder.encode()方法进行编码
     */
    public static final String URL = "url";

    /**
     * 标题
     */
    public static final String TITLE = "title";

    /**
     * 广告图片的url<br/>
     * 此地址可以使用URLEncoder.encode()方法进行编码
     */
    public static final String PICTURE_URL = "picture_url";

    /**
     * Toolbar是否显示
     */
    public static final String IS_SHOW_TOOLBAR = "isShowToolbar";
    private static final String TAG = "ShowHtmlActivity";
    private boolean isShowToolbar;
    public String title;
    private String url;
    private String pictureUrl;
    public ProgressBar mProgressbar;

    public WebView mWebView;
    private CookieManager cookieManager;
    private SimpleDraweeView simpleDraweeView;

    private void initWebView() {
        // Turns on JavaScript, the default cache mode, the app cache and DOM storage before
        // anything is loaded.
        mWebView.getSettings().setJavaScriptEnabled(true); // 让WebView支持JavaScript脚本
        mWebView.getSettings()
                .setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The cookie is set before loadUrl so that the very first request for the page already
        // carries it.
        injectCookies(url);
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressbar.setProgress(newProgress);
                // The bar stays visible for any progress below 100 and is hidden only at exactly
                // 100.
                if (newProgress != 100) {
                    mProgressbar.setVisibility(View.VISIBLE);
                } else {
                    mProgressbar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link is loaded in this same WebView; returning true marks the
                // navigation as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is not fetched in the WebView; its URL is handed to whatever app
                // answers an ACTION_VIEW intent.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // The ad image appears only when a picture URL was given, and tapping it hides the image
        // for the rest of the visit.
        if (!TextUtils.isEmpty(pictureUrl)) {
            simpleDraweeView = (SimpleDraweeView) findViewById(R.id.ad_image);
            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                }
            });
            ImageLoader.load(simpleDraweeView, pictureUrl);
        }
    }

    private void injectCookies(String url) {
        // 保存Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared, then a single version cookie built from Utils.getSdkVersion
        // is attached to the given URL.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // 将cookie设置到WebView
        KsyLog.d("versionName", "Utils.getSdkVersion(getApplicationContext()) = " + Utils.getSdkVersion(getApplicationContext()));
        cookieManager.setCookie(url, "version=" + Utils.getSdkVersion(getApplicationContext()));
    }

    public void doInitWebView() {
        // Network availability is checked once per call; when it is offline nothing is loaded, and
        // nothing here retries later.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            initWebView();
        } else {
            KsyunTopSnackBar ksyunTopSnackBar = KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getString(R.string.app_not_have_network), 3500);
            ksyunTopSnackBar.show();
        }
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView mToolbarTestView = (TextView) findViewById(R.id.tv_title);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the flag is false the toolbar is hidden, but it is still set as the action bar and
        // the back button is still wired.
        if (!isShowToolbar) {
            toolbar.setVisibility(View.GONE);
        }
        // A null title leaves whatever text the layout already has.
        if (title != null) {
            mToolbarTestView.setText(title);
        }
        Utils.modifyToolbarWithImageStyle(toolbar, mToolbarTestView, backBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // The data-URI path handles routed links; a URI whose string form is empty falls through
        // to the extras path below.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            // getBooleanQueryParameter returns false when the parameter is missing or equals
            // "false" or "0" (ignoring case), and true for any other value.
            isShowToolbar = uri.getBooleanQueryParameter(IS_SHOW_TOOLBAR, false);
            title = uri.getQueryParameter(TITLE);
            url = uri.getQueryParameter(URL);
            if (TextUtils.isEmpty(url)) {
                // 路由未带网页地址：打开H5站点上与路由同路径的页面
                url = Router2.getInstance(this).transform(uri.getPath());
            }
            KsyLog.d(TAG + " 11 url = " + url);
            url = ConcatUrlParamUtil.concatUrl(this, url);
            KsyLog.d(TAG + " 22 url = " + url);
            pictureUrl = uri.getQueryParameter(PICTURE_URL);

            cookieManager = CookieManager.getInstance();
        } else {
            // 以Intent extras打开（如账单记录）
            isShowToolbar = getIntent().getBooleanExtra(IS_SHOW_TOOLBAR, false);
            title = getIntent().getStringExtra(TITLE);
            // The extras path skips both the route transform and concatUrl, so url is used as
            // given and is null when the extra is absent.
            url = getIntent().getStringExtra(URL);
            pictureUrl = getIntent().getStringExtra(PICTURE_URL);
        }
    }

    /**
     * 设置 mWebView 和 mProgressbar
     */
    public void setupViews() {
        // Binds the default view IDs; the overload below lets a layout with other IDs reuse the
        // same loading code.
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressbar = (ProgressBar) findViewById(R.id.web_progressbar);
    }

    /**
     * 设置 mWebView 和 mProgressbar
     */
    public void setupViews(int webViewId, int progressBarId) {
        mWebView = (WebView) findViewById(webViewId);
        mProgressbar = (ProgressBar) findViewById(progressBarId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mWebView must already be bound here. A back press goes back one page while there is
        // history, and otherwise falls to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both network-state hooks are left empty, so a change in connectivity doesn't alter this
     * screen.
     */
    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }
}
