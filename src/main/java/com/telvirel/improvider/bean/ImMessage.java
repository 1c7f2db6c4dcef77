/*
 * Wraps one message from either IM platform, along with a timestamp and an extra string. As with
 * conversations, type tells readers which platform message object to use. The setters do not check
 * that type and the message object agree, so callers must keep them consistent. The timestamp is a
 * boxed Long and stays null until it is set.
 */
package com.telvirel.improvider.bean;

import com.tencent.TIMMessage;

import io.rong.imlib.model.Message;

/**
 * IM Message数据类(兼容两种IM 平台的消息类)
 */
public class ImMessage {
    private int type; //消息的类型(哪个平台的消息)
    private Long timestamp;//消息时间
    private String extraString;//扩展字符串
    private Message mRongImMessage;//融云IM的消息
    private TIMMessage mTIMMessage;//TIM消息

    public String getExtraString() {
        return extraString;
    }

    public Message getRongImMessage() {
        return mRongImMessage;
    }

    public TIMMessage getTIMMessage() {
        return mTIMMessage;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public void setRongImMessage(Message mRongImMessage) {
        this.mRongImMessage = mRongImMessage;
    }

    public void setTIMMessage(TIMMessage mTIMMessage) {
        this.mTIMMessage = mTIMMessage;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
