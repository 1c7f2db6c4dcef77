package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STSendReCaptchaByVcodeRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * 图片验证码：获取验证码图片，校验通过后再发送短信验证码
 */
public class PictureVerifyUtil {

    public interface PictureVerifySuccessListener {
        void onPictureVerifySuccess();
    }

    /** 图片验证码应答：VcodeKey 提交时带回，VcodeUrl 为验证码图片地址 */
    public static class STGetVcodeRsp {
        public String VcodeKey;
        public String VcodeUrl;
    }

    private static final String TAG = "picture_verify_tag";

    /**
     * 获取一张新的验证码图片显示在 imageView 上，其 key 存在 imageView 的 tag 中
     */
    public static void getPictureVerifyCode(int type, final Activity activity, final ImageView imageView,
                                            final TextView errorTv) {
        UserApi.getPictureVerifyCode(TAG, type, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError error) {
                showError(errorTv, activity.getString(com.ksyun.android.ddlive.R.string.net_request_failed));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<STGetVcodeRsp> rsp = BaseParser.parseJsonObject(response, STGetVcodeRsp.class);
                if (rsp.isSuccess() && rsp.getRspObject() != null) {
                    imageView.setTag(rsp.getRspObject().VcodeKey);
                    Picasso.with(activity).load(rsp.getRspObject().VcodeUrl).into(imageView);
                } else {
                    showError(errorTv, rsp.failMsg());
                }
            }
        });
    }

    /**
     * 带图片验证码请求短信验证码；通过时关闭对话框并通知 listener，否则提示错误并换一张图片
     */
    public static void getMessageVerifyCode(final Activity activity, final int type, final Dialog dialog,
                                            String phoneNumber, String verifyCode, String verifyKey,
                                            final TextView errorTv, final PictureVerifySuccessListener listener) {
        UserApi.sendVerifyCodeAction(TAG, phoneNumber, UserInfoManager.getBusinessId(), type, verifyCode, verifyKey,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        showError(errorTv, activity.getString(com.ksyun.android.ddlive.R.string.net_request_failed));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<STSendReCaptchaByVcodeRsp> rsp =
                                BaseParser.parseJsonObject(response, STSendReCaptchaByVcodeRsp.class);
                        if (rsp.isSuccess() && (rsp.getRspObject() == null || !rsp.getRspObject().NeedVcode)) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onPictureVerifySuccess();
                            }
                        } else {
                            showError(errorTv, rsp.failMsg());
                            View parent = (View) errorTv.getParent();
                            ImageView pic = (ImageView) parent.getRootView().findViewById(
                                    com.ksyun.android.ddlive.R.id.dialog_picture_verify_code_sdv);
                            if (pic != null) {
                                getPictureVerifyCode(type, activity, pic, errorTv);
                            }
                        }
                    }
                });
    }

    private static void showError(TextView errorTv, String msg) {
        if (errorTv != null) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(msg);
        }
    }
}
