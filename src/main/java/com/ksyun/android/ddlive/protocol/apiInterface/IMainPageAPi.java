package com.ksyun.android.ddlive.protocol.apiInterface;

import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 首页列表请求
 */
public interface IMainPageAPi {

    /**
     * @param listType 1 关注 2 推荐 3 最新
     */
    void doQueryRecommendListAction(String tag, int startIndex, int count, int listType, int picType, int picHeight,
                                    JsonResponseCallback callback);
}
