/*
 * One paged banner-list query; its first argument is a cookie string, not a tag.
 */
package com.ksyun.android.ddlive.protocol.apiInterface;

import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 轮播图请求
 */
public interface IBannerApi {

    void queryBannerListReq(String cookie, int start, int len, JsonResponseCallback responseCallback);
}
