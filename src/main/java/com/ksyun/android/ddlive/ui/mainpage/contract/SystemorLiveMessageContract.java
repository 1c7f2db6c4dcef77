/*
 * System or live reminder messages: loaded as a list, with pull-to-refresh completion reported to
 * the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.RemindMsg;
import java.util.List;

public interface SystemorLiveMessageContract {

    interface Presenter {

        void onRefreshData();

        void doQuerySystemMessageListAction();
    }


    interface View {

        void setRecyclerViewData(List<RemindMsg> data);

        void showLoading();

        void hideLoading();

        void onRefreshComplete();

        void showError(String error);

        void showRecyclerView();

        void emptyView();
    }
}
