/*
 * One cover picture entry with its URL and a DefaultType code; GetMyCoverPicResponse holds a list
 * of these.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class CoverPicUrlInfo {
    private int DefaultType;
    private String CoverPicUrl;

    public int getDefaultType() {
        return DefaultType;
    }

    public String getCoverPicUrl() {
        return CoverPicUrl;
    }
}
