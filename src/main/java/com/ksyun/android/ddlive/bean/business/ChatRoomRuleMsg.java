/*
 * Holds one chat-room rule message: link, content, time, sequence number and type, each with a
 * plain getter and setter. No is a long here, while Time and Type are ints.
 */
package com.ksyun.android.ddlive.bean.business;

public class ChatRoomRuleMsg {
    private String Href;
    private String Content;
    private int Time;
    /**
     * A long, unlike the int No in PushMsg, so the two message classes cannot share a sequence
     * field type.
     */
    private long No;
    private int Type;

    public String getHref() {
        return Href;
    }

    public void setHref(String Href) {
        this.Href = Href;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public void setTime(int Time) {
        this.Time = Time;
    }

    public void setNo(long No) {
        this.No = No;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public long getNo() {
        return No;
    }

    public int getType() {
        return Type;
    }

    public int getTime() {
        return Time;
    }
}
