/*
 * Request naming the replay id to delete.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 删除我的回放
 */
public class STDelMyVodReq {
    private int VodId;

    public STDelMyVodReq(int vodId) {
        VodId = vodId;
    }
}
