/*
 * Warning notice with a single read-only text.
 */
package com.ksyun.android.ddlive.bean.message;

public class STWarnMsg {
    private String Text;

    public String getText() {
        return Text;
    }
}
