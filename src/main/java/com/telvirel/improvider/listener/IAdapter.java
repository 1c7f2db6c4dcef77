package com.telvirel.improvider.listener;

import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.callback.IResultWithJsonCallback;

/**
 * 转接各IM SDK的接口
 */
public interface IAdapter {

    /**
     * 获取总的未读消息数目
     */
    void getTotalUnreadCount(IResultTypeCallback<Integer> callback);

    /**
     * 获取当前会话未读消息数目
     */
    void getUnreadCount(int conversationType, String targetId, IResultWithJsonCallback callback);

    /**
     * 插入消息到会话中
     */
    void insertMessage(int conversationType,
                       String targetId,
                       String senderUserId,
                       String content,
                       IResultTypeCallback<ImMessage> callback);

    /**
     * 清除当前会话所有未读数
     */
    void clearMessagesUnreadStatus(int conversationType,
                                   String targetId,
                                   IResultTypeCallback<Boolean> callback);
}
