/*
 * Banner list paging request with a start offset and a length.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryBannerListReq {
    public int Start;
    public int Len;

    public STQueryBannerListReq(int start, int len) {
        Start = start;
        Len = len;
    }
}
