package com.telvirel.improvider.listener;

/**
 * 连接im sdk服务器事件回调接口
 */
public interface IConnectionListener {
    /**
     * im sdk服务器连接回调
     */
    void onConnectEvent(int event);
}
