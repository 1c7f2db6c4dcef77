/*
 * Declares the followed-streams list page. The presenter loads the list with isScrollBottom and
 * isShow flags and handles taps by asking the view to open a live stream, a replay, the anchor's
 * profile or more streams. The view receives each batch with an end-of-list flag, ends refreshing
 * with a success flag, and toggles the loading, error and empty states.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;

import java.util.List;

/**
 * 关注页直播列表的契约
 */

public interface FollowContract {
    interface View {

        void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info);

        void jumpToMoreLive();

        void showLoading();

        void hideLoading();

        void setRecyclerViewData(List<QueryRecommendListResponse.RecommendInfo> list, boolean isTheEnd); //设置RecyclerView的数据

        void stopRefresh(boolean isSuccess); //结束刷新(下拉刷新与加载更多设置为半透明状态)

        void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo info); //查看主播的信息

        void showError(String msg);

        void showEmptyView(); //显示emptyView

        void hideEmptyView(); //隐藏emptyView


    }

    interface Presenter {
        void doQueryFollowListAction(boolean isScrollBottom, boolean isShow); //加载关注页数据请求

        /**
         * Each presenter jump method takes the tapped position and its RecommendInfo, the same
         * arguments as the view method of the same name.
         */
        void jumpToLive(int position, QueryRecommendListResponse.RecommendInfo info);//跳转到直播页面

        void jumpToLiveReplay(int position, QueryRecommendListResponse.RecommendInfo info);//跳转到直播回放页面

        void jumpToAnchorUserInfo(int position, QueryRecommendListResponse.RecommendInfo info); //查看主播的信息

        void jumpToMoreLive();  //空页面点击更多直播
    }


}
