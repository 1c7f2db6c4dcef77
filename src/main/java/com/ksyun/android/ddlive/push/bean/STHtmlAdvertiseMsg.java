/*
 * Carries the Url of an HTML advertisement push message, exposed by a single getter.
 */
package com.ksyun.android.ddlive.push.bean;

public class STHtmlAdvertiseMsg {
    private String Url;

    public String getUrl() {
        return Url;
    }
}
