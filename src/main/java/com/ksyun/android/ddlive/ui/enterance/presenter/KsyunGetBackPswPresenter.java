/*
 * Drives the password-recovery screen. It validates the phone, the six-digit code and the new
 * password, requests an SMS code (with a picture-verification step when the server asks for one)
 * and submits the reset. On success it stores the returned session and user info. A 60-second
 * countdown runs after each code is sent and shares the isTimer flag with the text watchers. The
 * watchers recompute the clear icon and the verify and submit buttons on every keystroke in any of
 * the three fields.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STSendReCaptchaByVcodeRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunGetbackPswContract;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.PictureVerifyUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class KsyunGetBackPswPresenter implements KsyunGetbackPswContract.Presenter {

    private final KsyunGetbackPswContract.MvpView mMvpView;

    private final UserApi mUserApi;

    private final Context mContext;

    private Activity mActivity;


    /**
     * True while no countdown is running. startMessageTimer's ticks set it false and onFinish sets
     * it back, so the text watchers leave the verify button alone during a countdown.
     */
    private boolean isTimer = true;


    public KsyunGetBackPswPresenter(KsyunGetbackPswContract.MvpView mvpView,
                                    UserApi userApi,
                                    Context context, Activity activity
    ) {
        mMvpView = mvpView;
        mUserApi = userApi;
        mContext = context;
        mActivity = activity;

    }

    /**
     * Countdown length: 60000 ms at 1000 ms ticks gives roughly sixty updates, each shown in whole
     * seconds by dividing by SECOND_IN_MILLS.
     */
    private static final int MILLIS_LEFT = 60000;
    private static final int TIMER_INTERVAL = 1000;
    private static final int SECOND_IN_MILLS = 1000;
    /**
     * Code type sent with the SMS request and also passed to the picture-verification dialog, so
     * both steps use the same type.
     */
    private static final int GETBACK_PSW_VERIFY_CODE = 2;
    /**
     * Server error number on a code request that opens the view's alert dialog instead of showing
     * the server's message.
     */
    private static final int FINDPASSWORD_NO_ACCOUNT_ERROR = 1240;


    @Override
    public void doGetbackPswLoginAction() {

        // checkRegisterField shows its own error for the first invalid field, so nothing else
        // happens here when it fails.
        if (checkRegisterField()) {
            if (NetworkUtil.isNetworkConnected(mContext)) {

                UmengUtils.reportCustomEvent(mContext, "entrance_forget_password_click_event");

                mMvpView.showLoading();

                // checkRegisterField has already required the code to be exactly six digits
                // before it is parsed here.
                UserApi.doGetbackPswAction("get_back_password_tag", mMvpView.getPhoneNumberStr(), Integer.parseInt(mMvpView.getVerifyStr()), mMvpView.getPasswordStr(), new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError e) {
                        UmengUtils.reportCustomEvent(mContext, "entrance_forget_password_result",
                                "type", "failure",
                                "failure_reason", ErrorTypeUtil.getNetworkFailureHint(mContext));
                        mMvpView.hideLoading();
                        mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.getbackpsw_request_failed));

                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        // Loading is hidden before parsing, so both the success and the
                        // server-error branches leave the spinner off.
                        mMvpView.hideLoading();

                        BaseResponse<UserRegisterResponce> baseResponse = BaseParser.parseJsonObject(response, UserRegisterResponce.class);

                        if (baseResponse.isSuccess()) {
                            UmengUtils.reportCustomEvent(mContext, "entrance_forget_password_result",
                                    "type", "success");


                            // The cookie and user info are stored only when a response object is
                            // present, but the jump to the main page happens on any successful
                            // response.
                            if (baseResponse.getRspObject() != null) {
                                UserInfoManager.setCookie(baseResponse.getRspObject().getUserKey());
                                UserInfoManager.setUserInfo(baseResponse.getRspObject());
                            }
                            mMvpView.jumpToLiveMainActivity();

                        } else {
                            String failString = baseResponse.failMsg();

                            UmengUtils.reportCustomEvent(mContext, "entrance_forget_password_result",
                                    "type", "failure",
                                    "failure_reason", ErrorTypeUtil.getErrorHint(mContext, baseResponse.getErrNo()));

                            // Server-side refusals show the server's own message, while transport
                            // failures in onFailure show a fixed string.
                            mMvpView.showFieldError(failString);

                        }

                    }
                });


            } else {
                mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.net_request_failed));
            }
        }
    }


    @Override
    public void messageReceived() {
    }

    @Override
    public void sendVerifyCodeAction() {

        // The phone is checked here with Utils.isMobileNO before any network call, so an invalid
        // number only shows an error.
        if (checkPhoneNumBer()) {

            if (NetworkUtil.isNetworkConnected(mContext)) {

                // The two empty strings fill the request's extra parameters; the call returns at
                // once and the outcome arrives in the callback.
                UserApi.sendVerifyCodeAction("get_back_password_tag", mMvpView.getPhoneNumberStr(),
                        UserInfoManager.getBusinessId(), GETBACK_PSW_VERIFY_CODE, "", "", new JsonResponseCallback() {
                            @Override
                            public void onFailure(ApiError e) {
                                // Re-enables the verify button after a transport failure so the
                                // user can ask again.
                                mMvpView.showVerifyCodeSendError();
                                mMvpView.enableVerifyBtn();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                BaseResponse<STSendReCaptchaByVcodeRsp> baseResponse = BaseParser.parseJsonObject(response, STSendReCaptchaByVcodeRsp.class);
                                if (baseResponse.isSuccess()) {
                                    // When the server demands a picture check, the countdown is
                                    // deferred to MyPictureVerifyListener. Otherwise the button is
                                    // disabled and the countdown starts right away.
                                    if (baseResponse.getRspObject().NeedVcode) {
                                        DialogUtil.getInstants(mActivity).showPictureVerifyDialog(GETBACK_PSW_VERIFY_CODE, mMvpView.getPhoneNumberStr(), new MyPictureVerifyListener());
                                    } else {
                                        mMvpView.disableVerifyBtn();
                                        startMessageTimer();
                                    }

                                } else {
                                    // Error FINDPASSWORD_NO_ACCOUNT_ERROR opens the alert dialog,
                                    // and any other error number shows the server message.
                                    if (baseResponse.getErrNo() == FINDPASSWORD_NO_ACCOUNT_ERROR) {

                                        mMvpView.alertDialog();
                                    } else {
                                        mMvpView.showFieldError(baseResponse.failMsg());
                                    }
                                }
                            }
                        });


            } else {
                mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.net_request_failed));
            }

        } else {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.register_phone_num_incorrect));
        }


    }

    private void startMessageTimer() {
        // Each call starts a new, unreferenced timer that runs to the end. Example: a tick at
        // 45300 ms left shows 45, because integer division drops the remainder.
        new CountDownTimer(MILLIS_LEFT, TIMER_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                isTimer = false;
                mMvpView.showTimerLeft(millisUntilFinished / SECOND_IN_MILLS);
            }

            @Override
            public void onFinish() {
                isTimer = true;
                mMvpView.enableVerifyBtn();

            }
        }.start();
    }


    /**
     * Runs after the picture-verification dialog succeeds and then does the same
     * disable-and-countdown steps as a send that needed no picture check.
     */
    private class MyPictureVerifyListener implements PictureVerifyUtil.PictureVerifySuccessListener {

        @Override
        public void onPictureVerifySuccess() {
            mMvpView.disableVerifyBtn();
            startMessageTimer();

        }
    }

    private boolean checkPhoneNumBer() {
        return Utils.isMobileNO(mMvpView.getPhoneNumberStr());
    }


    /**
     * getVerifyStr is read up to three times, and the empty check stops the evaluation first when
     * there is no text.
     */
    private boolean checkVerifyCode() {
        // Exactly six digits, e.g. "12345", "1234567" and "12345a" all fail.
        return !TextUtils.isEmpty(mMvpView.getVerifyStr()) && mMvpView.getVerifyStr().length() == 6
                && TextUtils.isDigitsOnly(mMvpView.getVerifyStr());
    }

    /**
     * Length is inclusive on both ends and untrimmed: 6 and 16 characters pass, while 5 and 17
     * fail.
     */
    private boolean checkPassword() {
        return !TextUtils.isEmpty(mMvpView.getPasswordStr()) && mMvpView.getPasswordStr().length() >= 6 && mMvpView.getPasswordStr().length() <= 16;
    }


    /**
     * Checks run in a fixed order: phone, code, password. Only the first failure is reported, so
     * the user sees one error at a time.
     */
    private boolean checkRegisterField() {
        if (!checkPhoneNumBer()) {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.register_phone_num_incorrect));
            return false;
        }
        if (!checkVerifyCode()) {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.register_verify_code_incorrect));
            return false;
        }
        if (!checkPassword()) {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.register_password_error));
            return false;
        }
        return true;

    }


    /**
     * One instance watches each of the three fields, but each keystroke re-evaluates the whole
     * form from the view's getters. Only the selected state applies to the watcher's own EditText.
     */
    private class MyTextChange implements TextWatcher {

        private EditText mEditText;

        MyTextChange(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear icon and the verify button depend on the phone field even when the edit
            // was in another field.
            boolean isEnable = mMvpView.getPhoneNumberStr().trim().length() > 0 ? true : false;

            mMvpView.isClearPhoneNumIconVisiblity(isEnable);

            // While a countdown runs (isTimer false), typing must not re-enable the verify button,
            // or a new code could be requested early.
            if (isTimer) {
                mMvpView.isEnableVerifyBtn(isEnable);
            }

            // This is looser than checkRegisterField. A password such as "abc" enables the button,
            // but the click then fails with register_password_error. Likewise, any 11-character
            // phone passes here even if isMobileNO rejects it.
            if (checkVerifyCode() && mMvpView.getPasswordStr().trim().length() > 0 && mMvpView.getPhoneNumberStr().trim().length() == 11) {
                mMvpView.ChangeRegisterBtn(true);
            } else {
                mMvpView.ChangeRegisterBtn(false);
            }


            // Marks the edited field as selected when its own trimmed text is non-empty, e.g. "  "
            // gives false.
            mEditText.setSelected(s.toString().trim().length() > 0 ? true : false);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    @Override
    public void changePasswordVisibility() {

        mMvpView.changePasswordVisibility();
    }

    @Override
    public void clearPhoneNum() {

        mMvpView.clearPhoneNumberInput();
    }

    @Override
    public void addPhoneNumTextListener(EditText phoneEdit, EditText verifyEdit, EditText passwordEdit) {
        phoneEdit.addTextChangedListener(new MyTextChange(phoneEdit));
        verifyEdit.addTextChangedListener(new MyTextChange(verifyEdit));
        passwordEdit.addTextChangedListener(new MyTextChange(passwordEdit));

    }

    @Override
    public void userPermissionClick() {
        //跳转用户权限页面
        mMvpView.jumpToPermissionPage();
    }
}
