/*
 * Declares the personal tab. The presenter handles menu clicks and loads personal data by rank
 * number, and the view opens the page for each entry and shows the HomePageInfoResponse.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

/**
 * tab我的tab对应的View契约
 */

public interface TabMyInfoFragmentContract {
    interface View {
        void jumpToOtherPage(int menuId);

        void jumpToUserInfoPage();

        void jumpToVip();

        void jumpToMedal();

        void jumpToMessage();

        void jumpToRealNameAuth();

        void jumpToSet_up();

        void jumpToMy_profit(); //我的收益

        void jumpToShareGetDrill();

        void jumpToMy_grade();

        void jumpToMy_account();

        void jumpToRelationList(int menuId);

        void showInfo(HomePageInfoResponse response);

    }

    interface Presenter {
        void set_upClick();

        void share_drillClick();

        void my_profitClick();

        void my_gradeClick();

        void my_accountClick();

        void queryHomePageInfoData(int rankNum);//获取个人资料

        /**
         * Takes the menu id, which the view's jumpToOtherPage and jumpToRelationList also take.
         */
        void menuChanged(int menuId);
    }
}
