/*
 * Pairs the presenter and view for the current user's paged relation list. Follow and unfollow
 * calls carry the row position back to the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import java.util.List;

public interface MyRelationContract {

    interface Presenter {

        void createRelation(int openId, int position);

        void deleteRelation(int openId, int position);

        void getListData(boolean loadingMore);


    }


    interface View {

        void showRecyclerView();


        void addFollowSuccess(int position);

        void cancelFollowSuccess(int position);

        void emptyView();

        void hideLoading();

        void setIsLoadingMore(boolean b);

        /**
         * add marks whether the list is appended to the current rows or replaces them.
         */
        void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list, boolean add);

        void showLoading();

        void showToast(String message);
    }
}
