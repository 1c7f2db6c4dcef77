/*
 * Loads a user's home page info so the view can show relation counts.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

public interface MyRelationListContract {

    interface Presenter {

        void queryHomePageInfoData(int openId);


    }


    interface View {

        void showRelationNumber(HomePageInfoResponse homePageInfoResponse);
    }
}
