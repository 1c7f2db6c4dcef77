/*
 * Pairs a Presenter that starts third-party login by an int type and completes it with a
 * UserInfoBundle, with a View that routes to login, the main page or registration and shows
 * messages.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;

public interface LoginContract {

    interface View {

        void jumpToLogin();

        void jumpToLiveMain();

        void jumpToRegister(UserInfoBundle userInfo);

        void showInfo(String str);
    }


    interface Presenter {

        void startThirdPartLoginAuth(int type);

        void thirdPartLogin(UserInfoBundle userInfo);

        void jumpToLogin();

        void jumpToRegister();
    }


}
