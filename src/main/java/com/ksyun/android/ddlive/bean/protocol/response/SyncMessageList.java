/*
 * Parsed sync message: a time, a message type and a list of RuleInfo entries, each with text
 * content and a link.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * 同步消息：一类消息及其规则列表（直播间公告等）。
 */
public class SyncMessageList {
    private int Time;
    private int MessageType;
    private List<RuleInfo> RuleList;

    public int getTime() {
        return Time;
    }

    public int getMessageType() {
        return MessageType;
    }

    /**
     * Returns the list itself, not a copy; it stays null unless the parser filled it.
     */
    public List<RuleInfo> getRuleList() {
        return RuleList;
    }

    public static class RuleInfo {
        private String Content;
        private String Href;

        public String getContent() {
            return Content;
        }

        public String getHref() {
            return Href;
        }
    }
}
