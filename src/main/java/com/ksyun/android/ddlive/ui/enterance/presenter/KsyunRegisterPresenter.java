/*
 * Runs a phone-number sign-up screen: it reads the phone number, SMS code and password from the
 * view, validates them, requests an SMS code and then submits the registration through static
 * UserApi calls, reporting each outcome back to the view. Requesting a code may first require a
 * picture check; both paths end by disabling the send button and starting a 60-second countdown.
 * The isTimer flag is shared between that countdown and the text watchers, so typing cannot
 * re-enable the send button while the countdown runs. releaseTimer cancels a running countdown so
 * it stops calling into the view.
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
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunRegisterContract;
import com.ksyun.android.ddlive.utils.DeviceIdUtil;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.PictureVerifyUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class KsyunRegisterPresenter implements KsyunRegisterContract.Presenter {


    public static final int REGISTER_SUCCESS = 200;
    /**
     * Passed as the code-type argument when sendVerifyCodeAction asks the server for an SMS code.
     */
    public static final int SEND_VERIFY_CODE = 1;
    public static final int REGISTER_HAS_ACCOUNT_ERROR = 1230;
    public static final int REGISTER_VERIFY_REQUEST_TOO_FREQUENCY_ERROR = 4002;


    private String mMessageContent;
    public static final int SECOND_IN_MILLS = 1000;
    /**
     * With a one-second interval, the countdown ticks about 60 times. The view shows whole seconds
     * left, starting near 60 and ending at 1, before onFinish re-enables the button.
     */
    public static final int MILLIS_LEFT = 60000;
    public static final int TIMER_INTERVAL = SECOND_IN_MILLS;
    private final KsyunRegisterContract.MvpView mMvpView;
    private final UserApi mUserApi;

    private final Context mContext;
    private CountDownTimer timer;
    /**
     * True while no countdown is running. The first onTick sets it to false and onFinish sets it
     * back to true. The text watchers read it to decide whether they may change the send button's
     * state.
     */
    private boolean isTimer=true;
    private Activity mActivity;


    public KsyunRegisterPresenter(KsyunRegisterContract.MvpView view,
                                  UserApi userApi, Context context, Activity activity) {
        this.mMvpView = view;
        this.mUserApi = userApi;
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    public void clearPhoneNum() {
        mMvpView.clearPhoneNumberInput();
    }

    @Override
    public void addPhoneNumTextListener(EditText et1, EditText et2, EditText et3) {
        et1.addTextChangedListener(new MyTextChange(et1));
        et2.addTextChangedListener(new MyTextChange(et2));
        et3.addTextChangedListener(new MyTextChange(et3));
    }

    @Override
    public void messageReceived() {

    }

    @Override
    public void jumpToServiceAgreement() {
        mMvpView.ServiceAgreement();
    }

    @Override
    public void changePasswordVisibility() {
        mMvpView.changePasswordVisibility();
    }

    @Override
    public void sendVerifyCodeAction() {
        if(checkPhoneNumBer()){
            if (NetworkUtil.isNetworkConnected(mContext)) {
                UserApi.sendVerifyCodeAction("register_tag", mMvpView.getPhoneNumberStr(),
                        UserInfoManager.getBusinessId(), SEND_VERIFY_CODE, "", "", new JsonResponseCallback() {

                            @Override
                            public void onFailure(ApiError error) {
                                mMvpView.showVerifyCodeSendError();
                                mMvpView.enableVerifyBtn();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                                        STSendReCaptchaByVcodeRsp.class);

                                if (baseResponse.isSuccess()) {
                                    // When the server asks for a picture check, the countdown is
                                    // not started here. It starts only once
                                    // MyPictureVerifyListener reports that the check passed.
                                    if(((STSendReCaptchaByVcodeRsp) baseResponse.getRspObject()).NeedVcode){
                                        DialogUtil.getInstants(mActivity).showPictureVerifyDialog(1,
                                                mMvpView.getPhoneNumberStr(), new MyPictureVerifyListener());
                                    }else{
                                        mMvpView.disableVerifyBtn();
                                        startMessageTimer();
                                    }
                                } else {
                                    String message = baseResponse.failMsg();
                                    mMvpView.showFieldError(message);
                                }
                            }
                        });

            } else {
                mMvpView.showFieldError(mContext.getResources().getString(R.string.net_request_failed));
            }
        }else{
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(
                    R.string.register_phone_num_incorrect));
        }
    }

    /**
     * Completes the code request after a picture check by doing the same steps as a response that
     * needs no check: it disables the button and starts the timer.
     */
    private class MyPictureVerifyListener implements PictureVerifyUtil.PictureVerifySuccessListener{
        @Override
        public void onPictureVerifySuccess() {
            mMvpView.disableVerifyBtn();
            startMessageTimer();
        }
    }



    @Override
    public void doRegisterAction() {
        if (checkRegisterField()) {
            UmengUtils.reportCustomEvent(mContext, "entrance_register_click_event", "type", "register");
            if (NetworkUtil.isNetworkConnected(mContext)) {
                mMvpView.showLoading();
                // The code is sent as an int, so leading zeros are dropped: "012345" goes out as
                // 12345. checkRegisterField has already required exactly six digits.
                UserApi.doRegisterAction("register_tag", mMvpView.getPhoneNumberStr(),
                        Integer.parseInt(mMvpView.getVerifyStr()), mMvpView.getPasswordStr(), DeviceIdUtil.getUniquePsuedoID(),
                        new JsonResponseCallback() {

                            @Override
                            public void onFailure(ApiError error) {
                                UmengUtils.reportCustomEvent(mContext, "entrance_register_result", "type", "failure", "failure_reason", ErrorTypeUtil.getNetworkFailureHint(mContext));
                                mMvpView.hideLoading();
                                mMvpView.showRegisterActionFailed(mContext.getResources().getString(R.string.register_request_failed));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {

                                mMvpView.hideLoading();

                                BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                                        UserRegisterResponce.class);

                                if (baseResponse.isSuccess()) {
                                    UmengUtils.reportCustomEvent(mContext, "entrance_register_result", "type", "success");
                                    if (baseResponse.getRspObject() != null) {
                                        // The user key from the response is stored as the cookie
                                        // before the user info is saved.
                                        UserInfoManager.setCookie(((UserRegisterResponce) baseResponse.getRspObject()).getUserKey());
                                        UserInfoManager.setUserInfo((UserRegisterResponce)baseResponse.getRspObject());
                                    }
                                    // Navigation happens on every successful response, even when
                                    // no response object came back and nothing was stored.
                                    mMvpView.jumpToRegisterInfoPage();
                                } else {
                                    String message = baseResponse.failMsg();
                                    UmengUtils.reportCustomEvent(mContext, "entrance_register_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(mContext, baseResponse.getErrNo()));
                                    mMvpView.showFieldError(message);
                                }
                            }
                        });

            } else {
                mMvpView.showFieldError(mContext.getResources().getString(R.string.net_request_failed));
            }
        }
    }


    @Override
    public void userPermissionClick() {
        mMvpView.jumpToPermissionPage();
    }


    /**
     * Checks run in the order phone, code, password, and only the first failure is shown. For
     * example, a bad phone number combined with a short password reports only the phone error.
     */
    private boolean checkRegisterField() {

        boolean checkFlag = false;
        if (!checkPhoneNumBer()) {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(
                    R.string.register_phone_num_incorrect));
        } else if (!checkVerifyCode()) {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(
                    R.string.register_verify_code_incorrect));
        } else if (!checkPassword()) {
            mMvpView.showRegisterActionFailed(mContext.getResources().getString(
                    R.string.register_password_error));
        } else {
            checkFlag = true;
        }

        return checkFlag;
    }

    //检索密码的格式+-
    private boolean checkPassword() {

        // Accepts any characters, from 6 to 16 inclusive. A 5-character password fails and a
        // 16-character one passes. TextUtils.isEmpty also covers a null string.
        return (!TextUtils.isEmpty(mMvpView.getPasswordStr())
                && mMvpView.getPasswordStr().length() >= 6
                && mMvpView.getPasswordStr().length() <= 16);
    }

    //检索验证码是不是6位
    private boolean checkVerifyCode() {

        // The code must be exactly 6 characters, all digits.
        return (!TextUtils.isEmpty(mMvpView.getVerifyStr())
                && mMvpView.getVerifyStr().length() == 6
                && TextUtils.isDigitsOnly(mMvpView.getVerifyStr()));
    }

    //检索电话号码
    private boolean checkPhoneNumBer() {

        return Utils.isMobileNO(mMvpView.getPhoneNumberStr());
    }

    @Override
    public void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startMessageTimer() {
         // Each call builds a new timer and stores it in the field, so releaseTimer can cancel
         // only the most recent one.
         timer= new CountDownTimer(MILLIS_LEFT, TIMER_INTERVAL) {

            public void onFinish() {
                isTimer=true;
                mMvpView.enableVerifyBtn();
            }

            public void onTick(long millisUntilFinished) {
                isTimer=false;
               // Integer division truncates to whole seconds. For example, 59400 ms left shows as
               // 59.
               mMvpView.showTimerLeft(millisUntilFinished / TIMER_INTERVAL);

            }

        };
        timer.start();
    }


    private class MyTextChange implements TextWatcher {

        private EditText mEditText;

        MyTextChange(EditText et) {
            mEditText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean back, back2;
            back = mMvpView.getPhoneNumberStr().trim().length() > 0;

            mMvpView.isClearPhoneNumIconVisiblity(back);
            if (isTimer){   //计时中不改变验证码按钮状态
                mMvpView.isEnableVerifyBtn(back);
            }
            //验证码、密码、手机号都有效时才高亮注册按钮
            if (checkVerifyCode() &&  mMvpView.getPasswordStr().trim().length() > 0
                    && mMvpView.getPhoneNumberStr().trim().length() == 11) {

                mMvpView.ChangeRegisterBtn(true);

            } else {
                mMvpView.ChangeRegisterBtn(false);
            }
            // The field's selected state reflects only its own text, unlike the register button,
            // which depends on all fields.
            back2 = s.toString().trim().length() > 0;
            mEditText.setSelected(back2);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
