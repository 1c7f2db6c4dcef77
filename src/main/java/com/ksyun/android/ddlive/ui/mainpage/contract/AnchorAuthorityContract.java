/*
 * Pairs the presenter and view for the anchor application form. The photo is taken from the camera
 * or gallery, cropped, saved and uploaded, with success or failure reported back. The text fields
 * are read through the getters when applying.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import android.content.Intent;
import android.net.Uri;


public interface AnchorAuthorityContract {

    interface Presenter {

        void chooseCameraSource();

        void chooseGallerySource();

        /**
         * Cropping runs on the URI chosen by the camera or gallery step.
         */
        void cropRawPhoto(Uri uri);

        /**
         * Gets the picked or cropped result as the raw Intent from the activity result.
         */
        void savePictureToSdcard(Intent data);

        void doAnchorApplyAction();


    }


    interface View {

        void showToast(String message);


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
