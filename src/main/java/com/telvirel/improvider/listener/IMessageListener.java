package com.telvirel.improvider.listener;

import com.telvirel.improvider.bean.ImMessage;

/**
 * 消息监听回调接口
 */

public interface IMessageListener {
    /**
     * 收到新消息回调
     */
    void onMessage(ImMessage message);
}
