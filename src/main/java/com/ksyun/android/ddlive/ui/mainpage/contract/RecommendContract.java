/*
 * Declares the recommended streams page, which adds a banner to the list pattern used by the
 * follow and news pages. The presenter loads banners and paged lists and handles taps on streams,
 * replays and anchors. The view receives the banners, list batches with an end-of-list flag and
 * refresh results, and toggles the loading, error and empty states.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;

import java.util.List;

/**
 * 推荐页直播列表的契约
 */

public interface RecommendContract {
    interface View {
        void showLoading();

        void hideLoading();

        void setBannerViewData(List<STBannerInfo> list);

        void setRecyclerViewData(List<QueryRecommendListResponse.RecommendInfo> list, boolean isTheEnd); //设置RecyclerView的数据

        void stopRefresh(boolean isSuccess); //结束刷新(下拉刷新与加载更多设置为半透明状态)

        void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info);

        void showError(String msg);

        void showEmptyView(); //显示emptyView

        void hideEmptyView(); //隐藏emptyView

        void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo info); //查看主播的信息
    }

    interface Presenter {
        void doQueryRecommendListAction(boolean isScrollBottom, boolean isShow); //加载推荐页数据请求

        /**
         * Banners load through a call separate from the list request.
         */
        void doQueryBannerListAction();

        void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo info); //查看主播的信息
    }

}
