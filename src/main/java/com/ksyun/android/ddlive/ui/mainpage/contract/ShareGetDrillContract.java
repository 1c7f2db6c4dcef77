/*
 * Share-for-reward page: the presenter queries the share data and handles the invite click.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.ShareGetDrillResponse;

public interface ShareGetDrillContract {

    interface Presenter {

        void inviteClick();

        void queryShareGetDrill();


    }


    interface View {

        void hideLoading();

        void jumpToInvite();

        void showLoading();

        void showShareData(ShareGetDrillResponse shareGetDrillResponse);

        void showToast(String message);
    }
}
