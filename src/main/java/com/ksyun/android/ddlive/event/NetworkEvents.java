/*
 * Event classes for the web page screen: a js-bridge message carrying code, data and a callback, a
 * request to open a non-http link, and three marker events with no data for showing, hiding and
 * reloading the page.
 */
package com.ksyun.android.ddlive.event;

import com.ksyun.android.ddlive.jsbridge.BridgeCallback;

/**
 * 网页页面（BaseNetworkActivity）的事件
 */
public class NetworkEvents {

    /**
     * 网页通过js桥发来的一条消息：code为消息类型，data为参数，callback把结果回传给网页
     */
    public static class ConnectionState {
        private final int code;
        private final String data;
        private final BridgeCallback callback;

        public ConnectionState(int code, String data, BridgeCallback callback) {
            this.code = code;
            this.data = data;
            this.callback = callback;
        }

        public int getCode() {
            return code;
        }

        public String getData() {
            return data;
        }

        public BridgeCallback getCallback() {
            return callback;
        }
    }

    /**
     * 网页要打开的非http(s)链接（如微信），交给系统打开
     */
    public static class OpenUrlEvent {
        /**
         * Public and final, read directly by whoever handles the event.
         */
        public final String url;

        public OpenUrlEvent(String url) {
            this.url = url;
        }
    }

    /**
     * 网页加载完成，显示网页
     */
    public static class ShowWebEvent {
    }

    /**
     * 网页开始加载或加载出错，显示加载中
     */
    public static class HideWebEvent {
    }

    /**
     * 网络恢复，重新加载网页
     */
    public static class ReloadEvent {
    }
}
