package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

public interface UserInfoContract {

    interface Presenter {

    }


    interface UserInfoView extends View {

    }


    interface View {

        void followButton();

        void isUserRelated(boolean isRelated);

        void pulBlackButton();

        void refreshFansData();

        void reportButton();

        void setBlackUi(boolean isBlack);

        void showInfo(HomePageInfoResponse info);

        void showToast(String msg);
    }
}
