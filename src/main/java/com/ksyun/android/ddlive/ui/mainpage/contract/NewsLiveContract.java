/*
 * Declares the news stream list. The presenter loads pages with isScrollBottom and isShow flags
 * and opens a stream or a replay. The view receives each batch with an end-of-list flag, ends
 * refreshing with a success flag, and toggles the loading, error and empty states.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;

import java.util.List;

/**
 * description: NewsLive的Contract
 */

public interface NewsLiveContract {
    interface  View{
        void showLoading();

        void hideLoading();

        void setRecyclerViewData(List<QueryRecommendListResponse.RecommendInfo> list, boolean isTheEnd); //设置RecyclerView的数据

        void stopRefresh(boolean isSuccess);

        void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info);

        void showError(String msg);

        void showEmptyView(); //显示emptyView

        void hideEmptyView(); //隐藏emptyView
    }

    interface  Presenter{
        void doQueryNewsLiveListAction(boolean isScrollBottom, boolean isShow); //加载资讯页数据请求

        /**
         * Takes the tapped position and item, the same arguments as the matching view method.
         */
        void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info);
    }
}
