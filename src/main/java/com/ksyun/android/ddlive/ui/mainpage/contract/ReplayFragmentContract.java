/*
 * Pairs the presenter and view for the paged replay list, with loading, error, empty and toast
 * states.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import java.util.List;

public interface ReplayFragmentContract {

    interface Presenter {

        /**
         * refresh chooses between reloading and loading the next page.
         */
        void getListData(boolean refresh);
    }


    interface View {

        void emptyView();

        void hideLoading();

        void setIsLoadingMore(boolean isLoadingMore);

        void setRecyclerViewData(List<MyReleaseInfo> list, boolean isLoadMore);

        void showError(String errorMsg);

        void showLoading();

        void showRecyclerView();

        void showToast(String text);
    }
}
