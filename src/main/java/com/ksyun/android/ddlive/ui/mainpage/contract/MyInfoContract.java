/*
 * Declares the profile editing page. The view exposes the edited fields (sex, city, nickname,
 * star, name, age, brief, birth date and description) and shows pickers, dialogs and results. The
 * presenter loads and saves the profile, queries the agent and avatar review state, and handles
 * avatar photos taken from the camera or gallery through crop and save-to-sdcard steps. Avatar
 * upload success, upload failure and review status each come back through a separate view
 * callback.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import android.content.Intent;
import android.net.Uri;

import com.ksyun.android.ddlive.bean.protocol.response.QueryAgentIdResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAvatarAuditRsp;

public interface MyInfoContract {
    interface View {
        void showLoading();

        void hideLoading();

        void showToast(String error);

        void showUserInfo();

        void setOverlayShown(boolean enable);

        int getSex();

        String getCity();

        String getNickname();

        String getStar();

        String getName();

        void setName(String name);

        void setDescription(String str);

        int getAge();

        String getBrief();

        String getBirthDate();

        String getDescription(); //个人签名

        void dismissDialog();  //消失

        void isEnabledButton(boolean isEnabled); //提交按钮

        void updateUserinfoSuccess(); //更新用户数据成功

        void showErrorMsg(String msg);

        void showConstellationPop();

        void showCityPop();

        void showBirthDatePop();

        void showAgentInfo(QueryAgentIdResponse response);

        /**
         * 加载已经上传过的头像
         */
        void loadUploadedAvatar(String url);
        /****
         * 头像上传成功
         */
        void showUploadAvatarSuccess();
        /**
         * 头像上传失败
         */
        void showUploadAvatarFailure(String msg);
        void showQueryAvatarAuditResult(STQueryAvatarAuditRsp rsp);
    }

    interface Presenter {
        void getUserInfo();

        /**
         * Only sex is passed in; the view exposes the other fields through its getters.
         */
        void saveUserInfo(int sex);

        void savePictureToSdcard(Intent data);

        void doQueryAgentIdAction();

        void chooseCameraSource();

        void chooseGallerySource();

        /**
         * A second crop entry point, named for Android 7; both crop methods take the photo's Uri.
         */
        void cropRawPhotoForAndroid7(Uri uri);

        void cropRawPhoto(Uri uri);

        /**
         * 查询头像审核状态
         */
        void doQueryAvatarAuditAction();

    }
}
