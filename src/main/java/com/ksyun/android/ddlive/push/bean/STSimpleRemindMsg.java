/*
 * Holds the Content text of a simple reminder push message, exposed by one getter.
 */
package com.ksyun.android.ddlive.push.bean;

public class STSimpleRemindMsg {
    private String Content;

    public String getContent() {
        return Content;
    }
}
