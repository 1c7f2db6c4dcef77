package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface HomePageMessageContract {

    interface Presenter {

    }


    interface View {

        void jumpToLiveMessage();

        void jumpToSystemMesage();

        void showLivingMessageView();

        void showSystemMessageView();
    }
}
