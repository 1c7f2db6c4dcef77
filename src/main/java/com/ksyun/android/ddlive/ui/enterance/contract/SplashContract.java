/*
 * On the splash screen, the presenter checks the stored cookie. It then tells the view to show an
 * ad image or to go to the main page, login or register info.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;

public interface SplashContract {

    interface Presenter {

        void judgeCookie();

        void onCreate();
    }


    interface View {

        void jumpToLiveMain(boolean showFollowList);

        void jumpToKsyunRegisterInfo();

        void jumpToLogin();

        void showAdImage(StartPageInfo startPageInfo);
    }
}
