/*
 * Pairs the presenter and view for a paged follow or fans list of a given user. The presenter
 * loads by openId and type, and reports follow or unfollow by list position so the view can update
 * just that row.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import java.util.List;

public interface FansListContract {

    interface Presenter {

        void jumpToUserHomePage(int openId);

        void fetchData(boolean loadingMore, int openId, int type);

        /**
         * position is handed back through cancelSuccess so only that row changes.
         */
        void DoCancelFollowAction(int userId, int position);

        void DoFollowAction(int userId, int position);


    }


    interface View {

        void cancelSuccess(int position);

        void emptyView();

        void followSuccess(int position);

        void hideLoading();

        void jumpToUserHomePage(int anchorOpenid);

        /**
         * The boolean tells the view how to apply this page of users, for example append versus
         * replace.
         */
        void onLoadedData(List<RelationLisResponse.AnchorRelationUserInfo> bean, boolean flag);

        void setIsLoadingMore(boolean b);

        void showInfo(String message);

        void showLoading();
    }
}
