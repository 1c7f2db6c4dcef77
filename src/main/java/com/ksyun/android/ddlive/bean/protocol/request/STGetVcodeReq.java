/*
 * Request for an image verify code of a given integer type.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 获取图片验证码
 */
public class STGetVcodeReq {
    private int Type;

    public STGetVcodeReq(int type) {
        Type = type;
    }
}
