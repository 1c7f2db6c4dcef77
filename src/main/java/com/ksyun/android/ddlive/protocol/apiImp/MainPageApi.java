/*
 * Implements the home-list query of IMainPageAPi. It packs the paging values (startIndex, count),
 * the list type and the picture type and height into one request sent through
 * exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STQueryRecommendListReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiInterface.IMainPageAPi;

/**
 * 首页列表：推荐、最新、关注
 */
public class MainPageApi extends BaseModelApi implements IMainPageAPi {

    @Override
    public void doQueryRecommendListAction(String tag, int startIndex, int count, int listType, int picType,
                                           int picHeight, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryRecommendList, tag,
                new STQueryRecommendListReq(startIndex, count, listType, picType, picHeight), callback);
    }
}
