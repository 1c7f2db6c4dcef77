package com.ksyun.android.ddlive.ui.enterance.contract;

public interface KsyunGetbackPswContract {

    interface MvpView {

        void ChangeRegisterBtn(boolean isClick);

        void alertDialog();

        void changePasswordVisibility();

        void clearPhoneNumberInput();

        void disableVerifyBtn();

        void enableVerifyBtn();

        String getPasswordStr();

        String getPhoneNumberStr();

        String getVerifyStr();

        void hideLoading();

        void isClearPhoneNumIconVisiblity(boolean isVisiblity);

        void isEnableVerifyBtn(boolean isClick);

        void jumpToLiveMainActivity();

        void jumpToPermissionPage();

        void showFieldError(String msg);

        void showLoading();

        void showRegisterActionFailed(String msg);

        void showTimerLeft(long millSecond);

        void showVerifyCodeSendError();
    }


    interface Presenter {

    }
}
