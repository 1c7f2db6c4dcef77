package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import java.util.List;

public interface UserInfoFragmentContract {

    interface Presenter {

    }


    interface View {

        void emptyView();

        void hideLoading();

        void setIsLoadingMore(boolean isLoadingMore);

        void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list, boolean isLoadingMore);

        void showLoading();

        void showToast(String msg);
    }
}
