/*
 * Pairs the presenter and view for the screen that resets the password with an SMS code and then
 * logs in. The presenter reads the phone number, code and password through the view's getters, and
 * drives the view through button state, loading, countdown, error and navigation calls.
 * sendVerifyCodeAction is expected before doGetbackPswLoginAction, since the code comes from the
 * SMS.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.widget.EditText;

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

        /**
         * Lets the presenter fill the code field itself, for example after messageReceived.
         */
        void setMessageVerifyCode(String code);

        void showLoading();

        void showRegisterActionFailed(String msg);

        /**
         * The remaining countdown time is given in milliseconds.
         */
        void showTimerLeft(long millSecond);

        void showVerifyCodeSendError();
    }


    interface Presenter {

        void doGetbackPswLoginAction();

        void messageReceived();

        void sendVerifyCodeAction();

        void changePasswordVisibility();

        void clearPhoneNum();

        /**
         * The only presenter method that takes widgets; it receives all three input fields
         * directly.
         */
        void addPhoneNumTextListener(EditText phoneEdit, EditText verifyEdit, EditText passwordEdit);

        void userPermissionClick();
    }
}
