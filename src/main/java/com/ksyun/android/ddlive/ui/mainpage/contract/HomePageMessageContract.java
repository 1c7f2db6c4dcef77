/*
 * Message home page. The presenter syncs messages, decides whether to show the live or the system
 * message entry, and forwards the jumps.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface HomePageMessageContract {

    interface Presenter {

        void checkLivingOrSystemMessage();

        void getSyncMessage();

        void jumpToLiveMessage();

        void jumpToSystemMesage();

        void saveSystemMessage();
    }


    interface View {

        void jumpToLiveMessage();

        void jumpToSystemMesage();

        void showLivingMessageView();

        void showSystemMessageView();
    }
}
