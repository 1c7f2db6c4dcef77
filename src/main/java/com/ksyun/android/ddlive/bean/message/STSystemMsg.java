/*
 * Read-only system message with business id, an Importancy level, title, text and link. Nothing
 * here filters by BusinessId; the rule that 0 targets every business is left to readers of the
 * message.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 房间内的系统消息；BusinessId 为 0 时发给所有业务方。
 */
public class STSystemMsg {
    private int BusinessId;
    private int Importancy;
    private String Title;
    private String Text;
    private String Href;

    public int getBusinessId() {
        return BusinessId;
    }

    public int getImportancy() {
        return Importancy;
    }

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
