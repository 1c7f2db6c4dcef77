/*
 * Main tab page: the presenter syncs messages and forwards the tab jumps; showShockPoint flags new
 * messages on the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface TabMainFragmentContract {

    interface Presenter {

        void getSyncMessage();

        void jumpToFollowFragment();

        void jumpToMessage();

        void jumpToNewsLiveFragment();

        void jumpToRecommendFragment();
    }


    interface View {

        void jumpToFollowFragment();

        void jumpToMessage();

        void jumpToNewsLiveFragment();

        void jumpToRecommendFragment();

        void showShockPoint();
    }
}
