/*
 * Declares the contract for the profile step that follows registration. The Presenter uploads the
 * nickname and gender, picks an avatar from the camera or gallery, crops it through either of two
 * crop entry points, saves a returned picture and fetches recommended anchors. The MvpView reads
 * the inputs and reports loading, toasts, avatar upload results, navigation to the main page and
 * the recommended anchor list.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.content.Intent;
import android.net.Uri;

import com.ksyun.android.ddlive.bean.protocol.response.STAnchorRecommendInfo;

import java.util.List;

public interface KsyunRegisterInfoContract {

    interface Presenter {

        void doUploadUserInfoAction();

        void checkField();

        void chooseImageHeaderSource();

        void chooseCameraSource();

        void chooseGallerySource();

        void cropRawPhoto(Uri uri);

        void cropRawPhotoForAndroid7(Uri uri);

        void doGetAnchorRecommendList();

        void savePictureToSdcard(Intent data);
    }


    interface MvpView {

        void jumpToMainPage();

        String getNickNameInputStr();

        void showRegisterFailure();

        void showLoading();

        void hideLoading();

        void showToast(String str);

        void showAvatarSourceSelectPopup();

        int getGenderInputStr();

        void showUploadAvatarFailure(String msg);

        void showUploadAvatarSuccess();

        void showRegisterFailureMsg(String msg);

        void loadUploadedAvatar(String avatarUrl);

        void hasEnoughAnchor(List<STAnchorRecommendInfo> list);

    }

}
