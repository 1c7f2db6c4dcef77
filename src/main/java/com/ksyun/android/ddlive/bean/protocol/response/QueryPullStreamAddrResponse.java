/*
 * Holds one pull stream URL string, read through its getter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class QueryPullStreamAddrResponse {
    private String Url;

    public String getUrl() {
        return Url;
    }
}
