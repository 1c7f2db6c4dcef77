/*
 * Single-method callback through which a handler returns a result string; BridgeWebView turns each
 * call into an onResponse call in the page.
 */
package com.ksyun.android.ddlive.jsbridge;

/**
 * 把处理结果回传给网页
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
