/*
 * Read-only forbid notice: a display text and an integer ForbidType, both private with getters.
 */
package com.ksyun.android.ddlive.bean.message;

public class STForbidMsg {
    private String Text;
    private int ForbidType;

    public String getText() {
        return Text;
    }

    public int getForbidType() {
        return ForbidType;
    }
}
