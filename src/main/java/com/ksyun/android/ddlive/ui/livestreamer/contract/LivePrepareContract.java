/*
 * Declares the view and presenter roles for the screen that prepares a live broadcast: picking,
 * cropping and uploading a cover or avatar image, then getting room information before going live.
 * The presenter asks the view for its context, the live name and image picker results, and reports
 * back through the view's success, failure, loading and toast callbacks.
 */
package com.ksyun.android.ddlive.ui.livestreamer.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;

public interface LivePrepareContract {
    /**
     * Callbacks the presenter drives; runOnUiThread lets it push results from background work onto
     * the UI thread.
     */
    interface View {
        void loadUploadedAvatar(String headUrl);

        void showMyCoverImg(String coverUrl);

        void showUploadAvatarSuccess();

        void showUploadAvatarFailure(String errMsg);

        void showDefaultAvatarCoverImg();

        void showError(String errorContent);

        void hideLoading();

        void showLoading();

        void showToast(String toast);

        void isEnabledButton(boolean isEnabled);

        Context getContext();

        String getLiveName();

        /**
         * Starts an activity for a result with the given request code, so the chosen image returns
         * to the screen.
         */
        void startChooseImageForResult(Intent intent, int num);

        String getFinalLiveName();

        void onGetRoomInfoSuccess(RoomInfo roomInfo, BeginLiveResponse responseData);
        void onGetRoomInfoFailure();
        void onFetchRoomIdSuccess(int roomId);
        void runOnUiThread(Runnable runnable);
    }

    /**
     * Actions the screen triggers; the two crop methods take the photo URI from the gallery or
     * camera source.
     */
    interface Presenter {
        void chooseGallerySource();

        void chooseCameraSource();

        void cropRawPhotoForAndroid7(Uri photoUri);

        void savePictureToSdcard(Intent successIntent);

        void doGetMyCoverPic();

        void refreshUserData();


        void cropRawPhoto(Uri photoUri);

        /**
         * Carries the values gathered before going live: room id, active flag, and the full and
         * abbreviated cover picture URLs.
         */
        void onPrepareInfoReady(int num, Boolean isActive, long roomId, String mLiveCoverPicUrl, String mLiveCoverPicAbbreviationUrl);

        String getLiveName();
    }

}
