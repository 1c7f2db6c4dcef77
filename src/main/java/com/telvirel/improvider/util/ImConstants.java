package com.telvirel.improvider.util;

public class ImConstants {
    public static final int IM_CONVERSATION_TYPE_PRIVATE = 1; // 私聊会话
    public static final int IM_CONVERSATION_TYPE_CHATROOM = 2; // 聊天室会话
    public static final int IM_CONVERSATION_TYPE_SYSTEM = 3; // 系统会话

    /**
     * DEFAULT is 0 so it matches the fallback value in ImPreferenceManager.getImChannelType.
     */
    public static final int IM_CHANNEL_TYPE_DEFAULT = 0; //默认的sdk提供方
    public static final int IM_CHANNEL_TYPE_RONGIM = 1; //融云提供方
    public static final int IM_CHANNEL_TYPE_TIM = 2; //腾讯云提供方

    /**
     * 1 means connected; every other event value is a disconnection reason.
     */
    public static final int IM_EVENT_CONNECTED = 1;
    public static final int IM_EVENT_DISCONNECTED_UNKNOWN = 2;
    public static final int IM_EVENT_DISCONNECTED_NETWORK_ERR = 3;
    public static final int IM_EVENT_DISCONNECTED_KICKED_OFF = 4;
    public static final int IM_EVENT_DISCONNECTED_TOKEN_INVALID = 5;
    public static final int IM_EVENT_DISCONNECTED_SERVER_ERR = 6;
    public static final int IM_EVENT_DISCONNECTED_SDK_ERR = 7;

    /**
     * Sending statuses are multiples of ten and never collide with the receive status values
     * below.
     */
    public static final int IM_MSG_SENDING_STATUS_SENDING = 10; // 消息发送状态
    public static final int IM_MSG_SENDING_STATUS_FAILED = 20;
    public static final int IM_MSG_SENDING_STATUS_SENT = 30;
    public static final int IM_MSG_SENDING_STATUS_RECEIVED = 40;
    public static final int IM_MSG_SENDING_STATUS_READ = 50;
    public static final int IM_MSG_SENDING_STATUS_DESTROYED = 60;
    public static final int IM_MSG_SENDING_STATUS_CANCELED = 70;

    /**
     * Each non-default receive status is a distinct bit, from 1 to 16.
     */
    public static final int IM_MSG_RECEIVED_STATUS_DEFAULT = 0;// 消息接收状态
    public static final int IM_MSG_RECEIVED_STATUS_READ = 1;
    public static final int IM_MSG_RECEIVED_STATUSLISTENED = 2;
    public static final int IM_MSG_RECEIVED_STATUSDOWNLOADED = 4;
    public static final int IM_MSG_RECEIVED_STATUSRETRIEVED = 8;
    public static final int IM_MSG_RECEIVED_STATUSMULTIPLERECEIVE = 16;

    /**
     * Error codes are negative, apart from the positive status and event values.
     */
    public static final int IM_ERR_CODE_INVALID_PARAM = -10000; // 错误码
    public static final int IM_ERR_CODE_SDK_ACTION_FAILURE = -10001;

    public static final String IM_ERR_CODE_INVALID_PARAM_STR = "invalid param"; //错误信息
    public static final String IM_ERR_CODE_SDK_ACTION_FAILURE_STR = "sdk action failure";


    /**
     * Renaming these keys leaves a previously saved channel type and tokens unread.
     */
    public static final String IM_PREFERENCE_KEY_CHANNEL_TYPE = "channel_type"; //软件偏好数据key
    public static final String IM_PREFERENCE_KEY_RONGIM_TOKEN = "rongim_token";
    public static final String IM_PREFERENCE_KEY_TIM_TOKEN = "tim_token";

    public static final String IM_TAG = "ImManager"; // Tag
}
