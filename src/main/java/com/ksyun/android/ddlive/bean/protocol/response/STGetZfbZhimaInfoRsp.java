/*
 * Holds one URL string for this query, read by its getter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STGetZfbZhimaInfoRsp {
    private String Url;

    public String getUrl() {
        return Url;
    }
}
