/*
 * Holds one conversation from either IM platform. The type field tells readers which of the two
 * platform conversation objects to use: ImFilter reads the TIM object when type is 2 and the
 * RongIM object when type is 1. The setters do no checks and nothing links type to the object that
 * was set, so callers must set the matching pair. The extra string is carried along but is not
 * read by the filtering code.
 */
package com.telvirel.improvider.bean;

import com.tencent.TIMConversation;

import io.rong.imlib.model.Conversation;

/**
 * im会话数据类(兼容两种IM会话类)
 */
public class ImConversation {
    //im平台类型
    private int type;
    //会话的字符串，扩展
    private String extraString;
    //TIM 会话（TIM专有）
    private TIMConversation mTIMConversation;
    //融云IM 会话（融云IM 专有）
    private Conversation mConversation;

    public String getExtraString() {
        return extraString;
    }

    public Conversation getRongImConversation() {
        return mConversation;
    }

    public TIMConversation getTIMConversation() {
        return mTIMConversation;
    }

    public int getType() {
        return type;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public void setRongImConversation(Conversation mConversation) {
        this.mConversation = mConversation;
    }

    public void setTIMConversation(TIMConversation mTIMConversation) {
        this.mTIMConversation = mTIMConversation;
    }

    public void setType(int type) {
        this.type = type;
    }
}
