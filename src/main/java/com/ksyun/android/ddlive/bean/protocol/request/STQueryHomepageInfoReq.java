/*
 * Homepage request naming the user id.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 查询用户主页信息
 */
public class STQueryHomepageInfoReq {
    private int OpenId;

    public STQueryHomepageInfoReq(int openId) {
        OpenId = openId;
    }
}
