/*
 * Declares a paged list of blocked users. The presenter fetches entries, loads more of them and
 * removes them. The view receives each page with a hasMore flag, along with the removed user,
 * messages and an empty state.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;

import java.util.List;

public interface BlackListContract {
    interface View {
        void blackPeopleRemoved(int userId, UserBlackListInfo info);

        void hideProgreDialog();

        void onLoadedData(List<UserBlackListInfo> list, boolean hasMore);

        void showInfo(String msg);

        void emptyView();
    }

    interface Presenter {
        void fetchData();

        /**
         * Takes both the list position and the entry, while the view's removal callback reports
         * the user id and the entry instead.
         */
        void removeFromList(int position, UserBlackListInfo info);

        void loadMore();
    }
}
