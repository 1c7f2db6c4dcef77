/*
 * Holds one push message: sequence number, type, content and time, each with a plain getter and
 * setter.
 */
package com.ksyun.android.ddlive.bean.business;

public class PushMsg {
    /**
     * An int here, while ChatRoomRuleMsg keeps No as a long.
     */
    private int No;
    private int Type;
    private String Content;
    private int Time;

    public int getNo() {
        return No;
    }

    public void setNo(int No) {
        this.No = No;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int Time) {
        this.Time = Time;
    }
}
