package com.ksyun.android.ddlive.ui.livestreamer.contract;


public interface LiveOverContract {

    interface Presenter {

    }


    interface View {

        void hideLoading();

        void isUserRelated(boolean one);

        void jumpToLiveMainActivity();

        void setCharmValue(int charmValue);

        void setViewerNum(int viewerNum);

        void showLoading();

        void showToast(String message);
    }
}
