/*
 * Pairs the presenter and view for phone-and-password login. The presenter pulls the credentials
 * through getPhoneNum and getPassword. It answers with loading, field-error, button-state and
 * navigation calls, and can lead to the live main page or to one of two register-info pages.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.widget.EditText;

public interface KsyunLoginContract {

    interface KsyunLoginPresenter {

        void cleaPhroneNum();

        void clickForgetPassword();

        void doKsyunLoginAction();

        /**
         * Hands both input fields to the presenter so it can attach its own text listeners.
         */
        void setEditTextChangedListener(EditText mPhoneNumEditText, EditText mPassWordEditText);

        void setPasswordVisiblity();
    }


    interface KsyunLoginView {

        void alertDialog();

        void clearPhoneNum();

        String getPassword();

        String getPhoneNum();

        void hideLoading();

        void isClearPhoneNumIconVisiblity(boolean show);

        /**
         * The boolean passes a phone-number flag on to the forgot-password page.
         */
        void jumpToForgetPassword(boolean isPhoneNun);

        void jumpToKsyunRegisterInfo();

        void jumpToLiveMainActivity();

        void jumpToRegisterInfo();

        void setEnabled(boolean isEnabled);

        void setPasswordVisiblity();

        void setSelected(boolean isEnabled);

        void showFieldError(String error);

        void showLoading();
    }
}
