/*
 * Handles phone-and-password login. It validates the phone with Utils.isMobileNO and the password
 * as 6 to 16 characters, then calls UserApi.doLogin. On success it routes by account state and
 * stores the session, the user info and the official flag. Every exit of doKsyunLoginAction calls
 * setEnabled(true), so the button is re-enabled on validation failure, no network, transport
 * failure or any response. Two text watchers keep the clear icon and the login button's selected
 * state in sync with both fields.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.ui.enterance.contract.KsyunLoginContract;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class KsyunLoginPresenter implements KsyunLoginContract.KsyunLoginPresenter {

    private final KsyunLoginContract.KsyunLoginView mLoginView;

    private final UserApi mLoginNetworkApi;

    private final Context mContext;

    public KsyunLoginPresenter(UserApi loginNetworkApi, KsyunLoginContract.KsyunLoginView loginView, Context context) {
        mLoginNetworkApi = loginNetworkApi;
        mLoginView = loginView;
        mContext = context;
    }


    @Override
    public void doKsyunLoginAction() {

        // Validation failure re-enables the button in the else branch below, after
        // checkRegisterField has already shown the error.
        if (checkRegisterField()) {
            if (NetworkUtil.isNetworkConnected(mContext)) {
                mLoginView.showLoading();

                UserApi.doLogin("login_tag", mLoginView.getPhoneNum(), mLoginView.getPassword(), new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError e) {
                        // A transport failure only hides loading and re-enables the button; no
                        // message is shown.
                        mLoginView.hideLoading();
                        mLoginView.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        mLoginView.hideLoading();

                        mLoginView.setEnabled(true);

                        BaseResponse<UserLoginResponse> baseResponse = BaseParser.parseJsonObject(response, UserLoginResponse.class);

                        if (baseResponse.isSuccess()) {

                            // AccountStat 1 goes to the main page and 2 to registration info. Any
                            // other value navigates nowhere but still falls through to the session
                            // storage below.
                            int accountStat = baseResponse.getRspObject().AccountStat;
                            if (accountStat == 1) {//老用户
                                mLoginView.jumpToLiveMainActivity();
                            } else if (accountStat == 2) {//新用户
                                mLoginView.jumpToKsyunRegisterInfo();
                            }

                            // The session is saved after the navigation call for every AccountStat
                            // value. The official flag goes both to preferences under
                            // "is_official" and to the in-memory user info.
                            UserInfoManager.setCookie(baseResponse.getRspObject().getUserKey());
                            UserInfoManager.setUserInfo(baseResponse.getRspObject());
                            PreferencesUtil.putBoolean(mContext, "is_official", baseResponse.getRspObject().isOfficial());
                            UserInfoManager.getUserInfo().setIsOfficial((baseResponse.getRspObject().isOfficial()));

                        } else {
                            // Server error 1030 opens the alert dialog, and every other error
                            // shows the server's message as a field error.
                            if (baseResponse.getErrNo() == 1030) {
                                mLoginView.alertDialog();
                            } else {
                                String failString = baseResponse.failMsg();
                                mLoginView.showFieldError(failString);
                            }

                        }
                    }
                });
            } else {
                mLoginView.showFieldError(mContext.getResources().getString(R.string.net_request_failed));
                mLoginView.setEnabled(true);
            }
        } else {
            mLoginView.setEnabled(true);
        }
    }


    @Override
    public void cleaPhroneNum() {
        mLoginView.clearPhoneNum();
    }

    @Override
    public void clickForgetPassword() {
        // Passes whether the current phone passes isMobileNO, so the view knows if the number can
        // be carried over.
        mLoginView.jumpToForgetPassword(checkPhoneNumBer());
    }


    @Override
    public void setEditTextChangedListener(EditText mPhoneNumEditText, EditText mPassWordEditText) {
        mPhoneNumEditText.addTextChangedListener(new mTextWatcher("et_phone"));
        mPassWordEditText.addTextChangedListener(new mTextWatcher("et_password"));
    }

    @Override
    public void setPasswordVisiblity() {
        mLoginView.setPasswordVisiblity();
    }

    /**
     * The type string picks the branch: "et_phone" or "et_password". Each branch reads the edited
     * field from the Editable and the other field from the view.
     */
    class mTextWatcher implements TextWatcher {

        String mType;

        public mTextWatcher(String type) {
            mType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mType.equals("et_phone")) {
                // Whitespace-only input counts as empty: "  " trims to length 0, which hides the
                // clear icon and unselects the login button.
                boolean isEnable = s.toString().trim().length() > 0 ? true : false;
                mLoginView.isClearPhoneNumIconVisiblity(isEnable);
                String passWord = mLoginView.getPassword();
                // The login button is selected only when both the trimmed phone and the trimmed
                // password are non-empty. The null checks guard the view's getters.
                if (isEnable && passWord != null && passWord.toString().trim().length() > 0) {
                    mLoginView.setSelected(true);

                } else {
                    mLoginView.setSelected(false);

                }
            } else if (mType.equals("et_password")) {
                String passWord = s.toString().trim();
                String phoneNum = mLoginView.getPhoneNum();
                if (phoneNum != null && phoneNum.toString().trim().length() > 0 && passWord.length() > 0) {
                    mLoginView.setSelected(true);

                } else {
                    mLoginView.setSelected(false);

                }
            }
        }
    }

    private boolean checkPhoneNumBer() {
        return Utils.isMobileNO(mLoginView.getPhoneNum());
    }


    /**
     * Inclusive, untrimmed length check: a 6-character password passes, and 5 or 17 characters
     * fail.
     */
    private boolean checkPassword() {
        return !TextUtils.isEmpty(mLoginView.getPassword()) && mLoginView.getPassword().length() >= 6 && mLoginView.getPassword().length() <= 16;
    }


    /**
     * Phone is checked before password, so only the first failure's message is shown.
     */
    private boolean checkRegisterField() {
        if (!checkPhoneNumBer()) {
            mLoginView.showFieldError(mContext.getResources().getString(R.string.register_phone_num_incorrect));
            return false;
        }

        if (!checkPassword()) {
            mLoginView.showFieldError(mContext.getResources().getString(R.string.register_password_format_incorrect));
            return false;
        }
        return true;
    }

}
