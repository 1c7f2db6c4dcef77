/*
 * Pairs the presenter and view for the paged relation list on a user page; follow changes use the
 * target user's open id.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import java.util.List;

public interface UserInfoFragmentContract {

    interface Presenter {

        void createRelation(int userOpenId);

        void deleteRelation(int userOpenId);

        void getListData(boolean loadingMore);
    }


    interface View {

        void emptyView();

        void hideLoading();

        void setIsLoadingMore(boolean isLoadingMore);

        void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list, boolean isLoadingMore);

        void showLoading();

        void showRecyclerView();

        void showError(String msg);

        void showToast(String msg);
    }
}
