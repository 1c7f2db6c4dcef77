/*
 * Settings page: each presenter click method has a matching jump on the view, plus logout and
 * button enabling.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface MySetUpContract {

    interface Presenter {

        void aboutClick();

        void myInfoClick();

        void messageAlertClick();

        void feedBackClick();

        void myshopsClick();

        void myManagerClick();

        void blackListClick();

        void exitLoginBtnClick();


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
