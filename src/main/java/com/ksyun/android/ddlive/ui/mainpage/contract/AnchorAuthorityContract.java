package com.ksyun.android.ddlive.ui.mainpage.contract;


public interface AnchorAuthorityContract {

    interface Presenter {

    }


    interface View {

        String getAgentID();

        String getAnchorIDCard();

        String getAnchorName();

        String getAnchorPhone();

        String getAnchorQQ();

        void jumpToHomePage();

        void loadUploadedAvatar(String avatarUri);

        void showError(String errMessage);

        void showUploadAvatarFailure(String errorMessage);

        void showUploadAvatarSuccess();
    }
}
