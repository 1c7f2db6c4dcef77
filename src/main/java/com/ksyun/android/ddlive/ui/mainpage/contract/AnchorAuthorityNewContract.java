/*
 * Defines a multi-step anchor verification flow with a presenter, a main view and three per-step
 * views. The first step gathers the phone number, verification code, agent number and anchor name;
 * the second step gathers the ID number and three ID photos; the third step gathers a life photo.
 * Each step view exposes getters for its input and has a way to enable its next button. Upload
 * results come back as a status, an error code and a bitmap. The main view switches steps, shows
 * errors and jumps away when the flow ends.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import android.graphics.Bitmap;
import android.widget.EditText;

/**
 * 主播认证
 */

public interface AnchorAuthorityNewContract {
    interface View {
        void showErrorToast(String msg);//显示吐司提示错误信息


        void showErrorMsgDirectly(String msg);//直接显示错误信息


        void showError(int resId);//显示错误信息


        void switchToStep(int step); //切换到下一步


        /**
         * Takes the step number, like the presenter's processPhoto and switchToStep.
         */
        void showChoosePopup(int step);//显示选择图片来源popup

        void jumpToHomePage(int error);//跳转到首页
        void jumptoAnchorRealName();//跳转到主播实名认证
    }

    interface Presenter {
        void getAnchorAuthorityState();//获取主播认证状态

        /**
         * The two overloads differ in scope: this one watches a single field, and the other
         * watches the phone, code and agent fields together.
         */
        void addPhoneNumTextListener(EditText et);

        void addPhoneNumTextListener(EditText etPhone, EditText etCode, EditText etAgent);//添加手机号码监听事件

        void shopChoosePopup(int step);//显示选择图片来源popup

        void processPhoto(String photoPath, int step); //处理选择的图片


        void switchToStep(int step); //切换到下一步


        void commitFirstStepResult(); //提交第一步结果

        void sendVerifyCodeAction();  // 获取验证码

        void resetVerifyBtnStatus();  // “发送验证码”按钮状态更改

        boolean hasChanged(); //判断是否修改

        void commitSecondStepResult(); //提交第二步的结果

        void commitFinalStepResult();//提交第三步结果

        void loadIdentifySampleImg(); //加载身份证示范图片

        void onDestroy();
    }

    interface FirstStepView {
        String getPhoneNum();

        String getVerifyNum();

        String getAgentNum();

        String getAnchorName();

        void enableNextBtn(boolean enable);

        /**
         * The verify button can be enabled with a time value or disabled, and showTimerLeft takes
         * the remaining count as a long.
         */
        void enableVerifyBtn(int time);

        void disableVerifyBtn();

        void resetVerifyBtnStatus(); //重置“发送验证码”按钮状态

        void showTimerLeft(long time); //显示“重新发送”并计时

        void setIsEnableVerifyBtn(boolean enable, int time); //设置验证码按钮是否可点击

        void isClearPhoneNumIconVisiblity(boolean visiblity);

    }

    interface SecondStepView {
        boolean hasFrontIdentifyImg(); //判断是否上传成功正面身份证图片

        boolean hasBackIdentifyImg(); //判断是否上传成功反面身份证图片

        boolean hasThirdIdentifyImg();//判断是否是否上传成功手持身份证图片

        void enableNextBtn(boolean enable);

        String getIdentifyNum();

        /**
         * There is one callback per ID photo slot, matching the three has...IdentifyImg checks
         * above.
         */
        void onIdentifyFirstImgUploadStatus(int status, int errorCode, Bitmap bitmap); //身份证第一张图片上传状态

        void onIdentifySecondImgUploadStatus(int status, int errorCode, Bitmap bitmap); //身份证第二张图片上传状态

        void onIdentifyThirdImgUploadStatus(int status, int errorCode, Bitmap bitmap); //身份证第三张图片上传状态

        void loadIdentifySampleImg();//加载身份证示范图片


    }

    interface ThirdStepView {
        boolean hasUploadedLifeImg();//判断是否有已经上传的生活照

        void onLifeImgUploadStatus(int status, int errorCode, Bitmap bitmap);//生活照上传状态
    }
}
