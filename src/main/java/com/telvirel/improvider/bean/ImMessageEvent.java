/*
 * An immutable event that carries one ImMessage, fixed once in the constructor.
 */
package com.telvirel.improvider.bean;

public class ImMessageEvent {
    private final ImMessage msgContent;

    public ImMessageEvent(ImMessage msgContent) {
        this.msgContent = msgContent;
    }

    public ImMessage getMsgContent() {
        return msgContent;
    }
}
