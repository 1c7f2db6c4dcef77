package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

public interface MyAccountContract {

    interface Presenter {

    }


    interface View {

        void showInfo(HomePageInfoResponse homePageInfoResponse);
    }
}
