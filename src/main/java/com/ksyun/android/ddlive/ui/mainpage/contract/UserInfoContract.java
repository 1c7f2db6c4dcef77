/*
 * Pairs the presenter and view for another user's home page. The view shows the page info and
 * follow state, follows or unfollows, blocks or unblocks, and reports.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

public interface UserInfoContract {

    interface Presenter {

        void queryHomePageInfoData(int openId);

        void queryRelation(int openId);

        void createRelation(int openId);

        void deleteRelation(int openId);

        void followButton();

        void pulBlackButton();

        /**
         * blackStatus picks between adding and removing the block, matching setBlackUi on the
         * view.
         */
        void doBlackPeople(boolean blackStatus);

        void queryBlackPeopleState(int openId);

        void reportButton();
    }


    /**
     * Adds nothing to View; it only gives it a second name.
     */
    interface UserInfoView extends View {

    }


    interface View {

        void followButton();

        void isUserRelated(boolean isRelated);

        void pulBlackButton();

        void refreshFansData();

        void reportButton();

        void setBlackUi(boolean isBlack);

        void showInfo(HomePageInfoResponse info);

        void showToast(String msg);
    }
}
