package com.telvirel.improvider.listener;

import android.content.Context;

import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultConnectCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.callback.IResultWithJsonCallback;

import java.util.List;

/**
 * im服务提供者接口
 */
public interface IImManager {
    /**
     * 初始化im sdk
     */
    void init(Context context, String appKey,
              IConnectionListener connectionListener,
              IMessageListener messageListener);

    /**
     * 连接im sdk服务器
     */
    void connect(String appKey,
                 String package2,
                 String token,
                 int im_channel_type,
                 IResultConnectCallback callback);

    /**
     * 断开连接im sdk服务器
     */
    void disconnected();

    /**
     * 获取会话列表
     */
    void getConversationList(IResultTypeCallback<List<ImConversation>> callback);

    /**
     * 获取指定类型会话列表
     */
    void getConversationList(int imConversationType,
                             IResultTypeCallback<List<ImConversation>> callback);

    /**
     * 根据会话列表获取未读消息总数
     */
    void getTotalUnreadCountWithImConversationList(List<ImConversation> imConversationList,
                                                   IResultTypeCallback<Integer> callback);

    /**
     * 删除指定类型会话
     */
    void removeConversation(final int imConversationType,
                            final String targetId,
                            final IResultCallback callback);

    /**
     * 获取历史消息记录
     */
    void getHistoryMessages(int conversationType,
                            String targetId,
                            ImMessage ImMessage,
                            int i,
                            IResultTypeCallback<List<ImMessage>> callback);

    /**
     * 清空会话消息记录
     */
    void clearMessages(final int imConversationType,
                       final String targetId,
                       IResultCallback callback);

    /**
     * 清空本地会话消息记录
     */
    void clearConversations(IResultCallback callback, Integer... imConversationTypes);

    /**
     * 删除单条消息
     */
    void deleteMessage(ImMessage message, IResultCallback callback);

    /**
     * 批量删除消息
     */
    void deleteMessages(ImMessage ImMessage, IResultCallback callback);

    /**
     * 加入聊天室
     */
    void joinRoom(int roomId, IResultCallback callback);

    /**
     * 离开聊天室
     */
    void leaveRoom(int roomId, IResultCallback callback);

    /**
     * 发送消息
     */
    void sendMessage(int imConversationType, String targetId, String objectName,
                     IResultCallback callback);

    /**
     * 通过SDK的sendMessage方法发送消息
     */
    void sendMessageWithSdk(int imConversationType, Integer integer,
                            String mContent, IResultCallback callback);

    /**
     * 将消息存储到本地
     */
    void insertMessage(int imConversationType, String senderUserId,
                       String objectName, String mContent,
                       IResultTypeCallback<ImMessage> callback);

    /**
     * 清除消息的未读状态
     */
    void clearMessageUnreadStatus(int imConversationType, String targetId,
                                  ImMessage imMessage);

    /**
     * 设置消息接收状态
     */
    void setMessageReceivedStatus(int imConversationType,
                                  String targetId,
                                  ImMessage imMessage,
                                  int status,
                                  IResultCallback callback);

    /**
     * 设置消息发送状态
     */
    void setMessageSentStatus(ImMessage imMessage,
                              int status,
                              IResultCallback callback);

    /**
     * 清除会话中消息的未读状态
     */
    void clearMessagesUnreadStatus(final int conversationType,
                                   final String targetId,
                                   final IResultTypeCallback<Boolean> callback);

    /**
     * 保存当前草稿
     */
    void saveTextMessageDraft(int imConversationType,
                              String targetId,
                              String content,
                              IResultCallback callback);

    /**
     * 获取当前会话草稿
     */
    void getTextMessageDraft(int imConversationType,
                             String targetId,
                             IResultTypeCallback<String> callback);

    /**
     * 清空会话草稿
     */
    void clearTextMessageDraft(int imConversationType,
                               String targetId,
                               IResultCallback callback);

    /**
     * 获取历史消息记录
     */
    void getLatestMessages(final int imConversationType,
                           final String targetId,
                           final int count,
                           final IResultTypeCallback<List<ImMessage>> callback);

    /**
     * 获取未读消息总数
     */
    void getTotalUnreadCount(IResultTypeCallback<Integer> callback);

    /**
     * 获取未读消息数目
     */
    void getUnreadCount(int conversationType,
                        String targetId,
                        IResultWithJsonCallback callback);
}
