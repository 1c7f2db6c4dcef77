package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface MySetUpContract {

    interface Presenter {

    }


    interface View {

        void isEnabledButton(boolean isEnable);

        void jumpToAbout();

        void jumpToBlackList();

        void jumpToFeedBack();

        void jumpToMessageSett();

        void jumpToMyInfo();

        void jumpToMyManager();

        void jumpToMyShops();

        void logoutSuccess();

        void showError(String msg);
    }
}
