/*
 * A WebView that registers a JavaScript object named WebViewJavascriptBridge. Its send method is
 * called on a background thread; it posts each message to the main thread and hands it to the
 * DefaultHandler together with a CallBackFunction. When that callback runs, it evaluates
 * onResponse in the page with the same callbackId and the response. Both strings pass through
 * JSONObject.quote, so they arrive as JavaScript string literals. When a page finishes loading,
 * its title is copied into the optional title TextView.
 */
package com.ksyun.android.ddlive.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 带js桥的WebView：网页调用 window.WebViewJavascriptBridge.send(data, callbackId) 把消息交给默认处理器，
 * 原生的回复以 window.WebViewJavascriptBridge.onResponse(callbackId, data) 回到网页；页面加载完后用网页标题更新标题栏
 */
public class BridgeWebView extends WebView {
    private static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private DefaultHandler mDefaultHandler;
    private TextView mTitleTv;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Registered in the constructor, before any page loads, so every page this view loads can
        // see the object.
        addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages without a title element leave the TextView unchanged.
                if (mTitleTv != null && view.getTitle() != null) {
                    mTitleTv.setText(view.getTitle());
                }
            }
        });
    }

    public void setDefaultHandler(DefaultHandler handler) {
        mDefaultHandler = handler;
    }

    public void setTitleTv(TextView titleTv) {
        mTitleTv = titleTv;
    }

    private class JsInterface {
        /**
         * Without this annotation, the method is not exposed to JavaScript on API 17 and later.
         */
        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When no handler is set, the message is dropped and the page never receives a
                    // reply.
                    if (mDefaultHandler == null) {
                        return;
                    }
                    mDefaultHandler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            // The guard skips the call when the page has not defined onResponse.
                            // For example, callbackId cb1 and response {"ErrNo":0} evaluate
                            // window.WebViewJavascriptBridge.onResponse("cb1", "{\"ErrNo\":0}").
                            evaluateJavascript("window." + BRIDGE_NAME + " && window." + BRIDGE_NAME + ".onResponse && window."
                                    + BRIDGE_NAME + ".onResponse(" + JSONObject.quote(callbackId) + ", "
                                    + JSONObject.quote(response) + ")", null);
                        }
                    });
                }
            });
        }
    }
}
