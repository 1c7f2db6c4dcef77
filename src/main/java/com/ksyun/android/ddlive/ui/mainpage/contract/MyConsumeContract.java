/*
 * Pairs the presenter and view for the paged consumption record; entries can open the related
 * anchor's home page.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import java.util.List;

public interface MyConsumeContract {

    interface Presenter {

        void jumpToUserHomePage(int anchorId);

        void loadData(boolean loadingMore);


    }


    interface View {

        void emptyView();

        void hideLoading();

        void jumpToUserHomePage(int openId);

        /**
         * isloadMore and totalCount let the view append a page and show the overall count.
         */
        void loadedData(List<STQueryConsumeListRsp.STConsumeInfo> list, boolean isloadMore, int totalCount);

        void setIsLoadingMore(boolean isLoadingMore);

        void showLoading();
    }
}
