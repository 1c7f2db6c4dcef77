/*
 * Defines the anchor real-name form. The form holds the phone number, verification code, ID card
 * number, agent number and anchor name, plus one ID photo upload. The view exposes the form values
 * through getters and reports the photo upload as a status, an error code and a bitmap. The
 * presenter watches the four text fields, sends the verification code and submits the result.
 * doAnchorAuthorityCommit and getZmxyInfo both take an AnchorAuthorityUploadInfo.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.ksyun.android.ddlive.bean.authority.AnchorAuthorityUploadInfo;

/**
 * 主播实名认证页面
 */

public interface AnchorAuthorityRealNameContract {
    interface View {
        void showErrorToast(String msg);//显示吐司提示错误信息

        void showError(int resId);//显示错误信息

        void showChoosePopup();//显示选择图片来源popup

        void jumpToAnchorAuthority();//跳转到主播认证页

        void finishActivity();//结束当前页

        void disableSendVerifyBtn();//禁用发送验证码按钮

        void enableNextBtn(boolean enable);//提交按钮是否可用

        void showTimerLeft(long time);

        boolean gethasUploadedRealNameImg();

        void enableSendVerifyBtn(); //启用发送验证码按钮

        String getPhoneNum(); //获取电话号码

        String getVerifyCode(); //获取验证码

        String getIDCard(); //获取身份证号码

        String getAgentNum(); //获取推荐人

        String getAnchorName(); //获取主播姓名

        void onIdentifyRealNameImgUploadStatus(int status, int errorCode, Bitmap bitmap); //实名认证图片上传状态

        void startDoVerify(String phoneNum);

        void loadIdentifySampleImg(); //加载身份证示范图片
    }

    interface Presenter {
        void getAnchorAuthorityState();//获取主播认证状态

        void showChoosePopup(); //显示选择图片来源popup

        void sendVerifyCodeAction(String phoneNum);  //获取验证码

        void commitRealNameResult(); // 提交实名认证的结果

        /**
         * Watches four fields, one of them the ID card field, which the other anchor contract's
         * overload does not include.
         */
        void addPhoneNumTextListener(EditText phoneNumEt, EditText verifyCodeEt, EditText IDCardEt, EditText agentNumEt);//添加手机号码监听事件

        boolean haveChanged();//判断有没有修改

        void doAnchorAuthorityCommit(AnchorAuthorityUploadInfo uploadInfo);//数据上报请求

        void getZmxyInfo(AnchorAuthorityUploadInfo uploadInfo);//芝麻信用认证回调

    }

}
