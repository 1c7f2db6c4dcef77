/*
 * Declares both sides of the registration screen. The Presenter receives the user's actions:
 * asking for a verification code, registering, toggling password visibility, clearing the phone
 * number, and opening the agreement or permission page. The MvpView supplies the phone, code and
 * password text. It also renders loading, the countdown, errors and the state of the verify and
 * register buttons, and handles navigation.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.widget.EditText;

public interface KsyunRegisterContract {

    interface Presenter {

        void sendVerifyCodeAction();

        void messageReceived();

        void releaseTimer();

        void jumpToServiceAgreement();

        void doRegisterAction();

        void changePasswordVisibility();

        void clearPhoneNum();

        void addPhoneNumTextListener(EditText phoneEdit, EditText verifyEdit, EditText passwordEdit);

        void userPermissionClick();

    }


    interface MvpView {

        void showLoading();

        void hideLoading();

        String getPhoneNumberStr();

        String getVerifyStr();

        String getPasswordStr();

        void disableVerifyBtn();

        void enableVerifyBtn();

        void showTimerLeft(long time);

        void showRegisterActionFailed(String reason);

        void jumpToRegisterInfoPage();

        void ChangeRegisterBtn(boolean isEnable);

        void setMessageVerifyCode(String messageCode);


        void changePasswordVisibility();

        void isClearPhoneNumIconVisiblity(boolean isShow);

        void clearPhoneNumberInput();

        void isEnableVerifyBtn(boolean state);

        void showVerifyCodeSendError();

        void ServiceAgreement();

        void showFieldError(String error);

        void jumpToPermissionPage();

    }

}
