/*
 * Feedback form. The presenter reads the content and phone number through the view and reports
 * loading, toast and success.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface FeedBackContract {

    interface Presenter {

        void submitFeedback();


    }


    interface View {

        String getFeedBackContent();

        String getPhoneNumber();

        void hideLoading();

        void setFeedBackBtnEnabled(boolean isOn);

        void showLoading();

        void showToast(String msg);

        void submitSuccess();
    }
}
