/*
 * Pairs the presenter and view for message-alert settings. There are global switches for fans and
 * follow alerts, plus a per-anchor switch in the follow list loaded by getFollowList.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import java.util.List;

public interface MessageSettContract {

    interface Presenter {

        void getFollowList();

        void isFollowRemind(boolean isChecked);

        void toggleFansNotifyMsg(boolean isChecked);

        /**
         * Changes one anchor's alert; pos locates the row and openId the user whose alert is
         * turned on or off.
         */
        void toggleFollowNotifyItemClicked(int pos, int openId, boolean isChecked);

        void toggleFollowNotifyMsg(boolean isChecked);
    }


    interface View {

        void showLoading();

        void emptyView();

        void hideLoading();

        void hideRecyclerView();

        void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list);

        void showRecyclerView();

        void showError(String errorMsg);

        void showToast(String message);
    }
}
