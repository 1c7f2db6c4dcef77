/*
 * Holds a cover image URL and a PicType code, both set once by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 设置直播封面
 */
public class STSetUserCoverPicReq {
    private String Url;
    private int PicType;

    public STSetUserCoverPicReq(String url, int picType) {
        Url = url;
        PicType = picType;
    }
}
