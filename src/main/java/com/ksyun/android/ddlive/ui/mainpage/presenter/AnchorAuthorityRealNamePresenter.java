/*
 * Runs a real-name verification form. A single text watcher enables the send-code and next
 * buttons. Sending a code may first show a picture check and then starts a 60-second countdown.
 * Commit checks the fields, copies them into mAnchorAuthorityUploadInfo and submits it at step 3
 * or 4. After a successful submit the code either fetches the zhima verify URL or opens the
 * authority screen and finishes. The view must be an AnchorAuthorityRealNameExamineActivity. The
 * countdown and the watcher share the isTimer flag, and the submit path sets and later reads the
 * activity's static STEP_INDEX.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.authority.AnchorAuthorityUploadInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EAnchorAuditType;
import com.ksyun.android.ddlive.bean.protocol.response.STGetZfbZhimaInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STSendReCaptchaByVcodeRsp;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityRealNameContract;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityRealNameExamineActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.PictureVerifyUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class AnchorAuthorityRealNamePresenter implements AnchorAuthorityRealNameContract.Presenter {

    /**
     * The countdown runs 60000 ms and ticks every 1000 ms. Each remaining time is cut to whole
     * seconds with SECOND_IN_MILLS, so 59400 ms shows as 59.
     */
    private static final int MILLIS_LEFT = 60 * 1000;
    private static final int TIMER_INTERVAL = 1000;
    private static final int SECOND_IN_MILLS = 1000;
    private AnchorAuthorityRealNameContract.View mvpView;
    private Activity mActivity;
    /**
     * True while no countdown is running. The text watcher only toggles the send button while this
     * is true, so typing cannot re-enable the button mid-countdown.
     */
    private boolean isTimer = true;

    private Context mContext;
    public static final String TAG = "AnchorAuthorityRealNamePresenter";
    /**
     * Filled field by field in commitRealNameResult and given its step in getAnchorAuthorityState,
     * which then submits it; the same instance is reused on every commit.
     */
    public AnchorAuthorityUploadInfo mAnchorAuthorityUploadInfo;

    public AnchorAuthorityRealNamePresenter(AnchorAuthorityRealNameContract.View mvpView) {
        this.mvpView = mvpView;
        mAnchorAuthorityUploadInfo = new AnchorAuthorityUploadInfo();
        // The casts make construction throw ClassCastException unless the view is that activity;
        // one object serves as view, Context and Activity.
        mContext = (AnchorAuthorityRealNameExamineActivity) mvpView;
        this.mActivity = (AnchorAuthorityRealNameExamineActivity) mvpView;
    }

    @Override
    public void addPhoneNumTextListener(EditText realNameEt, EditText phoneNumEt, EditText IDNumberEt, EditText verifyCodeEt) {
        // One watcher instance is shared by all four fields, so an edit in any of them re-checks
        // both buttons against the current contents of every field.
        RealNameTextChange realNameTextChange = new RealNameTextChange();
        realNameEt.addTextChangedListener(realNameTextChange);
        phoneNumEt.addTextChangedListener(realNameTextChange);
        IDNumberEt.addTextChangedListener(realNameTextChange);
        verifyCodeEt.addTextChangedListener(realNameTextChange);
    }

    @Override
    public void sendVerifyCodeAction(final String phoneNumber) {
        // Checks run in order: phone format, then connectivity, then the request. Each failed
        // check shows its own toast and sends nothing.
        if (checkPhoneNumBer(phoneNumber)) {
            if (NetworkUtil.isNetworkConnected(mContext)) {
                UserApi.sendVerifyCodeAction("anchor_authority", phoneNumber, UserInfoManager.getBusinessId(), 3, "", "", new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        AnchorAuthorityRealNamePresenter.this.mvpView.showErrorToast(mContext.getString(R.string.getbackpsw_verifty_code_error));
                        // On transport failure the send button is enabled again so the user can
                        // retry; no countdown is started.
                        AnchorAuthorityRealNamePresenter.this.mvpView.enableSendVerifyBtn();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        BaseResponse resp = BaseParser.parseJsonObject(jsonObject, STSendReCaptchaByVcodeRsp.class);
                        if (resp.isSuccess()) {
                            // When the server sets NeedVcode, only the picture dialog is shown.
                            // The button is disabled and the timer started later by
                            // MyPictureVerifyListener, once that check succeeds.
                            if (((STSendReCaptchaByVcodeRsp) resp.getRspObject()).NeedVcode) {
                                DialogUtil.getInstants(mActivity).showPictureVerifyDialog(2, phoneNumber, new MyPictureVerifyListener());
                            } else {
                                AnchorAuthorityRealNamePresenter.this.mvpView.disableSendVerifyBtn();
                                startMessageTimer();
                            }
                        } else {
                            AnchorAuthorityRealNamePresenter.this.mvpView.showErrorToast(resp.failMsg());
                        }
                    }
                });
            } else {
                mvpView.showErrorToast(mContext.getResources().getString(R.string.net_request_failed));
            }
        } else {
            mvpView.showErrorToast(mContext.getResources().getString(R.string.register_phone_num_incorrect));
        }
    }

    /**
     * Does what the no-picture-check branch does, run after the picture check passes.
     */
    private class MyPictureVerifyListener implements PictureVerifyUtil.PictureVerifySuccessListener {

        @Override
        public void onPictureVerifySuccess() {
            AnchorAuthorityRealNamePresenter.this.mvpView.disableSendVerifyBtn();
            startMessageTimer();
        }
    }


    private class RealNameTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button only needs a non-blank phone, not a valid one; format is checked
            // when sending.
            boolean isPhoneNum = mvpView.getPhoneNum().trim().length() > 0;
            if (isTimer) {
                if (isPhoneNum) {
                    AnchorAuthorityRealNamePresenter.this.mvpView.enableSendVerifyBtn();
                } else {
                    AnchorAuthorityRealNamePresenter.this.mvpView.disableSendVerifyBtn();
                }
            }
            // Next needs an ID of 15 or 18 characters, a non-blank name, an 11-character trimmed
            // phone and a 6-character trimmed code. For example, name "A", phone 13800000000, an
            // 18-character ID and code 123456 enable it.
            boolean isIDCardEt = checkIdentifyNumLength();
            if (isIDCardEt && mvpView.getAnchorName().trim().length() > 0
                    && mvpView.getPhoneNum().trim().length() == 11
                    && mvpView.getVerifyCode().trim().length() == 6) {
                AnchorAuthorityRealNamePresenter.this.mvpView.enableNextBtn(true);
            } else {
                AnchorAuthorityRealNamePresenter.this.mvpView.enableNextBtn(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Uses the untrimmed length, unlike the name, phone and code checks in the watcher.
     */
    private boolean checkIdentifyNumLength() {
        return (mvpView.getIDCard().length() == 15 || mvpView.getIDCard().length() == 18);
    }

    private boolean checkPhoneNumBer(String phoneNumBer) {
        return Utils.isMobileNO(phoneNumBer);
    }

    @Override
    public void showChoosePopup() {
        mvpView.showChoosePopup();
    }

    @Override
    public void commitRealNameResult() {
        // The first failing check picks the error index shown. Lengths here are untrimmed, and the
        // verify code and agent number are not checked.
        if (TextUtils.isEmpty(mvpView.getAnchorName())) {
            mvpView.showError(0);
        } else if (TextUtils.isEmpty(mvpView.getPhoneNum()) || mvpView.getPhoneNum().length() != 11) {
            mvpView.showError(2);
        } else if (mvpView.getIDCard().length() != 15 && mvpView.getIDCard().length() != 18) {
            mvpView.showError(4);
        } else if (!mvpView.gethasUploadedRealNameImg()) {
            LogUtil.d(TAG, "commitRealNameResult()------》未上传照片");
            mvpView.showError(7);
        } else {
            mAnchorAuthorityUploadInfo.setTureName(mvpView.getAnchorName());
            mAnchorAuthorityUploadInfo.setPhone(mvpView.getPhoneNum());
            mAnchorAuthorityUploadInfo.setAnchorIDCard(mvpView.getIDCard());

            // Empty agent text becomes 0; non-empty text goes through Integer.valueOf, which
            // throws NumberFormatException for non-numeric text.
            if (!TextUtils.isEmpty(mvpView.getAgentNum()))
                mAnchorAuthorityUploadInfo.setAgentId(Integer.valueOf(mvpView.getAgentNum()));
            else
                mAnchorAuthorityUploadInfo.setAgentId(0);

            // The URL is always sent as an empty string from this form.
            mAnchorAuthorityUploadInfo.setUrl("");
            LogUtil.d(TAG, "Presenter--->commitRealNameResult-->name = " + mAnchorAuthorityUploadInfo.getTureName() + ", IDCard = " + mAnchorAuthorityUploadInfo.getAnchorIDCard());
            getAnchorAuthorityState();
        }
    }

    @Override
    public void getAnchorAuthorityState() {
        // A certified activity gives step 3, otherwise step 4. The value is written to the static
        // STEP_INDEX, which the submit callback reads again when the response arrives.
        if(((AnchorAuthorityRealNameExamineActivity)mvpView).isbZhimaCertify)
        {
            AnchorAuthorityRealNameExamineActivity.STEP_INDEX = 3;
            mAnchorAuthorityUploadInfo.setStep(AnchorAuthorityRealNameExamineActivity.STEP_INDEX);
        }
        else {
            AnchorAuthorityRealNameExamineActivity.STEP_INDEX = 4;
            mAnchorAuthorityUploadInfo.setStep(AnchorAuthorityRealNameExamineActivity.STEP_INDEX);
        }
        doAnchorAuthorityCommit(mAnchorAuthorityUploadInfo);
    }

    @Override
    public boolean haveChanged() {
        return checkStepValue();
    }

    /**
     * True if any of name, phone or ID is non-empty; the verify code and agent number are ignored.
     */
    private boolean checkStepValue() {
        return !TextUtils.isEmpty(mvpView.getAnchorName()) || !TextUtils.isEmpty(mvpView.getPhoneNum()) || !TextUtils.isEmpty(mvpView.getIDCard());
    }

    @Override
    public void doAnchorAuthorityCommit(final AnchorAuthorityUploadInfo uploadInfo) {
        LogUtil.d(TAG, "UPLOADINFO toString = " + uploadInfo.toString());
        LogUtil.d(TAG, "UPLOADINFO getStep = " + uploadInfo.getStep());
        // Any transport failure shows error 6.
        UserApi.doAnchorApplyAction2("anchor_authority_real_name", uploadInfo, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                LogUtil.e(TAG, "doAnchorAuthorityCommit ---->ksvcHttpError");
                mvpView.showError(6);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG, "doAnchorAuthorityCommit ---->resp.getRspJson()" + jsonObject.toString());
                BaseResponse baseResponse = BaseParser.parseJsonObject(jsonObject, EAnchorAuditType.class);
                if (baseResponse.isSuccess()) {
                    LogUtil.d(TAG, "doAnchorAuthorityCommit ---->resp.getErrNo()" + baseResponse.getErrNo());
                    LogUtil.d(TAG, "doAnchorAuthorityCommit ---->resp.getRspObject()" + baseResponse.getRspObject());
                    LogUtil.d(TAG, "UPLOADINFO = " + uploadInfo.toString());
                    // Branches on the static value at response time. Step 4 goes on to getZmxyInfo
                    // with the same upload info, and step 3 opens the authority screen with -2 and
                    // closes this one.
                    if (AnchorAuthorityRealNameExamineActivity.STEP_INDEX == 4) {
                        getZmxyInfo(uploadInfo);
                    } else {
                        Router2.getInstance(mContext).getRouter().openAnchorAuthority(-2, "");
                        mvpView.finishActivity();
                    }
                } else {
                    // Listed server error numbers map to fixed view error indices. Any other code
                    // shows the header message in a snack bar for 3500 ms, or error 6 when that
                    // message is empty.
                    if (baseResponse.getErrNo() == 5008) {
                        mvpView.showError(1);
                    } else if (baseResponse.getErrNo() == 5009) {
                        mvpView.showError(4);
                    } else if (baseResponse.getErrNo() == 1420) {
                        mvpView.showError(3);
                    } else if (baseResponse.getErrNo() == 1430) {
                        mvpView.showError(5);
                    } else if (baseResponse.getErrNo() == 1290)
                    {
                        mvpView.showError(8);
                    } else {
                        if (!TextUtils.isEmpty(baseResponse.getRspHeader().getErrMsg())) {
                            KsyunTopSnackBar.make(mContext.getApplicationContext(), baseResponse.getRspHeader().getErrMsg(), 3500).show();
                        } else {
                            mvpView.showError(6);
                        }
                    }
                }
            }
        });
    }

    //*********************采集用户信息,认证******************************//
    @Override
    public void getZmxyInfo(final AnchorAuthorityUploadInfo uploadInfo) {
        // Sends only the name and ID from the upload info. A failure code of -1 shows the
        // no-network text and any other code the query-failed text.
        UserApi.getzfbzhimainfo("finical_tag", uploadInfo.getTureName(), uploadInfo.getAnchorIDCard(), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                if (ksvcHttpError.getErrorCode() == -1) {
                    mvpView.showErrorToast(mContext.getResources().getString(R.string.app_not_have_network));
                } else {
                    mvpView.showErrorToast(mContext.getResources().getString(R.string.anchor_audit_query_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG, "response = " + jsonObject.toString());
                BaseResponse baseResponse = BaseParser.parseJsonObject(jsonObject, STGetZfbZhimaInfoRsp.class);
                LogUtil.d(TAG, "onSuccess -----> = " + baseResponse.getRspHeader().toString());
                LogUtil.d(TAG, "onSuccess -----> = " + baseResponse.getRspObject());
                LogUtil.d(TAG, "onSuccess -----> getRspJson = " + baseResponse.getRspJson());
                LogUtil.d(TAG, "onSuccess -----> = " + baseResponse.getErrNo());

                if (baseResponse.isSuccess()) {
                    STGetZfbZhimaInfoRsp stGetZfbZhimaInfoRsp = (STGetZfbZhimaInfoRsp) baseResponse.getRspObject();
                    // A success with a null body shows nothing and starts no verification.
                    if (stGetZfbZhimaInfoRsp != null) {
                        mvpView.startDoVerify(stGetZfbZhimaInfoRsp.getUrl());
                    }
                } else {
                    mvpView.showError(6);
                }
            }
        });
    }

    // 获取验证码后的开始倒计时
    private void startMessageTimer() {
        // Each call starts a new timer that is held only in this local variable, and it runs until
        // it finishes.
        CountDownTimer timer = new CountDownTimer(MILLIS_LEFT, TIMER_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Cleared on every tick, so the watcher leaves the send button alone for the whole
                // countdown.
                isTimer = false;// 是否在获取验证码的标志位
                long seconds = millisUntilFinished / SECOND_IN_MILLS;// 剩余的秒数
                mvpView.showTimerLeft(seconds);
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button is enabled whatever the phone field holds.
                // The next text change re-applies the non-blank rule.
                isTimer = true;
                mvpView.enableSendVerifyBtn();
            }
        };
        timer.start();
    }
}
