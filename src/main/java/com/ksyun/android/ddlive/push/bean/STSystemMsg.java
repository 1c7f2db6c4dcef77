/*
 * Only getters exist; a field that is never filled stays null, so check getHref before use.
 */
package com.ksyun.android.ddlive.push.bean;

/**
 * 推送的系统消息：标题、正文和可选的链接。
 */
public class STSystemMsg {
    private String Title;
    private String Text;
    private String Href;

    public String getTitle() {
        return Title;
    }

    public String getText() {
        return Text;
    }

    public String getHref() {
        return Href;
    }
}
