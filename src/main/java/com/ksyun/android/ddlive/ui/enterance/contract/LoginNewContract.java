/*
 * Declares the contract for the phone-and-password login screen. The Presenter handles field
 * edits, login, third-party login by int type, password visibility and forget-password clicks. The
 * View exposes the phone, password and remember-login state, and shows loading, errors and a
 * dialog. It also toggles the login button's selected and enabled state and navigates to
 * registration, password recovery, the main page or registration info.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.widget.EditText;

import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;

public interface LoginNewContract
{

    interface View
    {


        void jumpToRegister();

        void jumpToForgetPassword(boolean isPhoneValid);

        String getPhoneNum();

        void clearPhoneNum();

        void isClearPhoneNumIconVisiblity(boolean isShow);

        String getPassword();

        void setPasswordVisibility();

        boolean isRememberLogin();

        void showLoading();

        void hideLoading();

        void showFieldError(String error);

        void showInfo(String str);

        void showUserForbiden(String str);

        void jumpToLiveMain();

        void jumpToRegisterInfo(UserInfoBundle userInfo);

        void setSelected(boolean selected);

        void setEnabled(boolean enabled);

        public void alertDialog();

    }


    interface Presenter
    {
        void jumpToRegister();

        void clickForgetPassword();

        void cleaPhoneNum();

        void doKsyunLoginAction();

        void startThirdPartLoginAuth(int type);

        void setPasswordVisibility();


        void setEditTextChangedListener(EditText phoneEdit, EditText passwordEdit);

    }


}
