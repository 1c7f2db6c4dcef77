/*
 * Validates the feedback form the view supplies and, if it passes, sends it through FeedbackApi
 * together with the device model and system version. submitFeedback runs the steps in order:
 * checkVerification, then the network check, then the request with a loading indicator.
 * checkVerification tests the content first, then whether the phone is empty, then the phone
 * format, and toasts only the first failure. Every exit path ends with
 * setFeedBackBtnEnabled(true): failed validation, no network, a request failure and any response,
 * so the button is usable again whatever the outcome.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.FeedbackApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.FeedBackContract;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 反馈的presenter层，提供提交反馈的内容，并作相应的验证检查，判断提交的是是否有效，如果有效，
 * 则preseneter发起提交，否则提示用户出错的原因，等
 */
public class FeedBackPresenter implements FeedBackContract.Presenter {

    /**
     * All three are set only in the constructor. mView both supplies the input and receives all UI
     * feedback, while mContext is used only to resolve string resources and for the network check.
     */
    private FeedbackApi mFeedbackApi;
    private FeedBackContract.View mView;
    private Context mContext;


    public FeedBackPresenter(FeedbackApi api,FeedBackContract.View view,Context context) {
        this.mFeedbackApi = api;
        this.mView = view;
        this.mContext = context;
    }

    /**
     * 检查反馈内容的合法性，主要是判断用户是否输入内容
     *
     * @return 合法性
     */
    private boolean checkFeedBackContent() {
        boolean result = true;
        // TextUtils.isEmpty counts null and "" as empty, so text made only of spaces still passes
        // this check.
        if (TextUtils.isEmpty(mView.getFeedBackContent())) {
            result = false;
        }
        return result;
    }

    /**
     * 用户获取联系方式的验证，主要是验证联系电话是否合法
     *
     * @return 是否合法
     */
    private boolean checkPhoneNumBer() {
        boolean result = true;
        // The format rule lives in Utils.isMobileNO. An empty number is caught earlier in
        // checkVerification, so the user sees the "empty" toast instead of the format error.
        if (!Utils.isMobileNO(mView.getPhoneNumber())) {
            result = false;
        }
        return result;
    }

    /**
     * 检查用户输入的所有内容，只要有一个内容为空或者非法都算校验失败
     *
     * @return 是否校验通过
     */
    private boolean checkVerification() {
        boolean result = true;
        // The else-if chain stops at the first failure. For example, empty content with a
        // malformed phone shows only the content error, and the phone is not checked.
        if (!checkFeedBackContent()) {
            result = false;
            mView.showToast(mContext.getResources().getString(R.string.feed_back_feedback_content_error));
        } else if (TextUtils.isEmpty(mView.getPhoneNumber())) {
            result = false;
            mView.showToast(mContext.getResources().getString(R.string.getbackpsw_password_phone_is_empty));
        } else if (!checkPhoneNumBer()) {
            result = false;
            mView.showToast(mContext.getResources().getString(R.string.register_phone_num_incorrect));
        }
        return result;
    }

    @Override
    public void submitFeedback() {
        //校验是否输入有效
        if (checkVerification()) {
            //检查网络连接
            if (NetworkUtil.isNetworkConnected(mContext)) {
                // 获取到输入参数后，开始进行反馈
                mView.showLoading();
                // The content and phone are read from the view again at send time rather than
                // reused from validation.
                mFeedbackApi.CreateFeedback("feedback_tag",
                        mView.getFeedBackContent(),
                        mView.getPhoneNumber(),
                        Utils.mobileModel(),
                        Utils.systemVERSION(),
                        new JsonResponseCallback() {

                            @Override
                            public void onFailure(ApiError ex) {
                                // Loading is hidden and the button re-enabled before the error
                                // toast, so the user can resubmit at once.
                                mView.hideLoading();
                                mView.setFeedBackBtnEnabled(true);
                                mView.showToast(mContext.getResources().getString(R.string.net_request_failed));
                            }

                            @Override
                            public void onSuccess(JSONObject json) {
                                mView.hideLoading();
                                mView.setFeedBackBtnEnabled(true);
                                // No response class is passed, because only isSuccess is read from
                                // the result. When the server reports failure, no toast is shown
                                // and submitSuccess is not called.
                                BaseResponse response = BaseParser.parseJsonObject
                                        (json,null);
                                if (response.isSuccess()) {
                                    mView.showToast(mContext.getResources().getString(R.string.feed_back_submit_success));
                                    mView.submitSuccess();
                                }
                            }

                        });
            }else{
                // Without a connection no request is made. The button is re-enabled so the user
                // can try again.
                mView.showToast(mContext.getResources().getString(R.string.app_not_have_network));
                mView.setFeedBackBtnEnabled(true);
            }
        }else{
            mView.setFeedBackBtnEnabled(true);
        }
    }
}
