package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import java.util.List;

public interface MessageSettContract {

    interface Presenter {

    }


    interface View {

        void emptyView();

        void hideLoading();

        void hideRecyclerView();

        void setRecyclerViewData(List<RelationLisResponse.AnchorRelationUserInfo> list);

        void showRecyclerView();
    }
}
