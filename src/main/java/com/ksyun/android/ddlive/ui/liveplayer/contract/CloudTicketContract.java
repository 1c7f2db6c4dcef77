/*
 * Pairs the presenter and view for the contribution list shown in the live room. The list is
 * paged: isLoadingMore separates appending from a first load, and jumpToUserHomePage opens a
 * contributor.
 */
package com.ksyun.android.ddlive.ui.liveplayer.contract;

import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import java.util.List;

public interface CloudTicketContract {

    interface Presenter {

        void getListData(int busitype, int request, boolean isLoadingMore);

        void jumpToUserHomePage(int mHostId);
    }


    interface View {

        void emptyView();

        void hideLoading();

        void jumpToUserHomePage(int openid);

        void setIsLoadingMore(boolean status);

        /**
         * totalCount is a separate long, so the view can show the overall total while pages still
         * arrive.
         */
        void setRecyclerViewData(List<STQueryContributionListRsp.STContributionInfo> list, long totalCount);

        void showLoading();

        void showError(String msg);

        void showRecyclerView();

        void showToast(String msg);
    }
}
