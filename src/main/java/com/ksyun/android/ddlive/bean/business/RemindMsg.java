/*
 * Mutable holder for nine reminder fields, each with a plain getter and setter and no validation
 * or logic of its own.
 */
package com.ksyun.android.ddlive.bean.business;

public class RemindMsg {
    /**
     * Every field uses a boxed type, so each reads null until its setter runs; unboxing No, Time
     * or Remind_type into a primitive before that throws NullPointerException.
     */
    private Long No;
    private Integer Time;
    private String Alert;
    /**
     * Remind_json is kept as an opaque String; nothing here parses it or keeps it in step with the
     * other fields.
     */
    private String Remind_json;
    private String Content;
    private String Url;
    /**
     * Is_new and Has_read therefore carry three states: null when never set, then true or false.
     */
    private Boolean Is_new;
    private Boolean Has_read;
    private Integer Remind_type;

    public void setNo(Long No) {
        this.No = No;
    }

    public Integer getTime() {
        return Time;
    }

    public void setTime(Integer Time) {
        this.Time = Time;
    }

    public void setAlert(String Alert) {
        this.Alert = Alert;
    }

    public void setRemind_json(String Remind_json) {
        this.Remind_json = Remind_json;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setIs_new(Boolean Is_new) {
        this.Is_new = Is_new;
    }

    public void setHas_read(Boolean Has_read) {
        this.Has_read = Has_read;
    }

    public void setRemind_type(Integer Remind_type) {
        this.Remind_type = Remind_type;
    }

    public Long getNo() {
        return No;
    }

    public String getAlert() {
        return Alert;
    }

    public String getRemind_json() {
        return Remind_json;
    }

    public Boolean getIs_new() {
        return Is_new;
    }

    public Boolean getHas_read() {
        return Has_read;
    }

    public Integer getRemind_type() {
        return Remind_type;
    }
}
