/*
 * Pairs the presenter and view for the room manager list. Managers are removed by position, and a
 * separate no-network state exists.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import java.util.List;

public interface MyManagerContract {

    interface Presenter {

        void fetchManagerList();

        void ifNetWorkAvailable();

        /**
         * Gets both the row position and the manager info, so the view can drop the row through
         * removeItem after deletion.
         */
        void removeManager(int position, RoomManagerInfo info);


    }


    interface View {

        void emptyView();

        void removeItem(int position);

        void setRecyclerView(List<RoomManagerInfo> roomManagerInfo);

        void showDeleteResult(boolean isSuccess);

        void showNoNetworkView();
    }
}
