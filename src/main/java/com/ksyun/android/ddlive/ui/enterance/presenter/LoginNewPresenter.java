/*
 * Drives a login screen that supports two ways in: phone number plus password, or a third-party
 * account. Phone login validates the fields, checks the network and calls UserApi.doLogin.
 * Third-party login first gets a UserInfoBundle from KSYLoginManager and sends it through
 * KsyunLoginApi.thirdPartLogin. Both success paths store the cookie, the user info and the
 * official flag, the last both in preferences and on the stored user info, then route by
 * AccountStat. Two text watchers keep the login button's highlight in step with whether both
 * fields hold text.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.login.LoginRequestHandler;
import com.ksyun.android.ddlive.apshare.login.KSYLoginManager;
import com.ksyun.android.ddlive.apshare.login.OnLoginListener;
import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.LoginNewContract;
import com.ksyun.android.ddlive.ui.enterance.model.KsyunLoginApi;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class LoginNewPresenter implements LoginNewContract.Presenter {


    /**
     * Sends the third-party login request once a platform bundle has been obtained.
     */
    private KsyunLoginApi ksyunLoginApi;
    private LoginNewContract.View mView;
    private Context mContext;
    private UserApi mLoginNetworkApi;

    public LoginNewPresenter(LoginNewContract.View view, Context context){
        mView=view;
        mContext=context;
        ksyunLoginApi=new KsyunLoginApi();
        mLoginNetworkApi = new UserApi();

    }

    @Override
    public void doKsyunLoginAction() {
        if(checkRegisterField()){
            if(NetworkUtil.isNetworkConnected(mContext)){
                mView.showLoading();
                UmengUtils.reportCustomEvent(mContext,"entrance_login_click_event","type","app");
                UserApi.doLogin("login_tag", mView.getPhoneNum(),
                        mView.getPassword(), new JsonResponseCallback() {

                            @Override
                            public void onFailure(ApiError error) {
                                UmengUtils.reportCustomEvent(mContext, "entrance_login_result", "type", "failure", "failure_reason", ErrorTypeUtil.getNetworkFailureHint(mContext));
                                mView.hideLoading();
                                mView.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                mView.hideLoading();
                                mView.setEnabled(true);
                                BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                                        UserLoginResponse.class);
                                KsyLog.d("LoginNewPresenter","response errNo = "+baseResponse.getErrNo());
                                // The response object is cast to UserLoginResponse without a null
                                // check on this path, unlike the registration flow.
                                if (baseResponse.isSuccess()) {
                                    UmengUtils.reportCustomEvent(mContext, "entrance_login_result", "type", "success");
                                    UserInfoManager.setCookie(((UserLoginResponse) baseResponse.getRspObject()).getUserKey());
                                    UserInfoManager.setUserInfo((UserLoginResponse) baseResponse.getRspObject());
                                    PreferencesUtil.putBoolean(mContext, "is_official", ((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                                    // getUserInfo is called after setUserInfo, so the official
                                    // flag is applied to whatever object the manager holds once
                                    // the new info is stored. These lines must keep this order.
                                    UserInfoManager.getUserInfo().setIsOfficial(((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                                    int mAccountStat = ((UserLoginResponse) baseResponse.getRspObject()).AccountStat;

                                    // 1 goes to the main screen and 2 to the registration-info
                                    // page, with a null bundle because no third-party profile
                                    // exists. Any other value leaves the user on this screen with
                                    // loading hidden and no message.
                                    if (mAccountStat == 1) {
                                        mView.jumpToLiveMain();
                                    } else if (mAccountStat == 2) {
                                        mView.jumpToRegisterInfo(null);
                                    }

                                } else {
                                    // 1030 reports an analytics event and shows a dialog instead
                                    // of a field error. 1180 shows the forbidden message and
                                    // reports no event. Every other code reports the event and
                                    // shows the server's message.
                                    if(baseResponse.getErrNo()==1030){
                                        UmengUtils.reportCustomEvent(mContext, "entrance_login_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(mContext, baseResponse.getErrNo()));
                                        mView.alertDialog();
                                    }else if(baseResponse.getErrNo()==1180){
                                        String message = baseResponse.failMsg();
                                        mView.showUserForbiden( message);
                                    }else{
                                        UmengUtils.reportCustomEvent(mContext, "entrance_login_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(mContext, baseResponse.getErrNo()));
                                        String message = baseResponse.failMsg();
                                        mView.showFieldError(message);
                                    }

                                }

                            }
                        });
            }else {
                mView.showFieldError(mContext.getResources().getString(R.string.net_request_failed));
                mView.setEnabled(true);
            }
        }else {
            mView.setEnabled(true);
        }

    }

    @Override
    public void jumpToRegister() {
        mView.jumpToRegister();
    }

    @Override
    public void cleaPhoneNum() {
        mView.clearPhoneNum();
    }

    @Override
    public void setEditTextChangedListener(EditText et1, EditText et2) {
        et1.addTextChangedListener(new MyTextWatcher("et_phone", et1));
        et2.addTextChangedListener(new MyTextWatcher("et_password", et2));
    }

    @Override
    public void setPasswordVisibility() {
        mView.setPasswordVisibility();
    }

    @Override
    public void clickForgetPassword() {
        // Passes whether the current phone number passes isMobileNO, so the next screen knows
        // whether the entered number is usable.
        mView.jumpToForgetPassword(checkPhoneNumBer());
    }

    /**
     * Phone is checked before password, and only the first failure is shown as a field error. The
     * password message here is the format message, not the registration one.
     */
    private boolean checkRegisterField() {
        boolean checkFlag = false;
        if (!checkPhoneNumBer()) {
            mView.showFieldError(mContext.getResources().getString(
                    R.string.register_phone_num_incorrect));
        }   else if (!checkPassword()) {
            mView.showFieldError(mContext.getResources().getString(
                    R.string.register_password_format_incorrect));
        }  else {
            checkFlag = true;
        }

        return checkFlag;
    }

    //检索密码的格式+-
    private boolean checkPassword() {
        // Same inclusive 6 to 16 length rule as registration, with no limit on which characters
        // are used.
        return (!TextUtils.isEmpty(mView.getPassword())
                && mView.getPassword().length() >= 6
                && mView.getPassword().length() <= 16);
    }

    //检索电话号码
    private boolean checkPhoneNumBer() {
        return Utils.isMobileNO(mView.getPhoneNum());
    }


    private class MyTextWatcher implements TextWatcher {

        private String mType;
        private EditText mEditText;

        MyTextWatcher(String type,EditText editText) {
            mType=type;
            mEditText=editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            boolean back;

            if (mType.equals("et_phone")) {
                back = s.toString().trim().length() > 0;
                mView.isClearPhoneNumIconVisiblity(back);

                String password = mView.getPassword();
                if (back && password != null && password.trim().length() > 0) {
                    mView.setSelected(true);
                    //登陆按钮设置亮的btn
                } else {
                    mView.setSelected(false);
                }

            }else if(mType.equals("et_password")){
                back = s.toString().trim().length() > 0;
                String phoneNum = mView.getPhoneNum();

                //手机输入框存在数据则检测
                if (phoneNum != null && phoneNum.trim().length() > 0 && back) {

                    //设置亮的btn
                    mView.setSelected(true);
                } else {
                    //设置灰色的btn
                    mView.setSelected(false);
                }

            }
            // Each field is marked selected whenever its own trimmed text is non-empty, whatever
            // type it is.
            mEditText.setSelected(s.toString().trim().length() > 0);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void startThirdPartLoginAuth(final int platName) {
        final KSYLoginManager api=new KSYLoginManager();
        KSYLoginManager.init(LoginRequestHandler.getInstance());
        KsyLog.d("thirdLogin","platName = "+platName);
        api.login(KsyunLiveClient.sApplicationContext, platName, new OnLoginListener() {
            @Override
            public boolean onLogin(final UserInfoBundle bundle) {
                KsyLog.d("thirdLogin","onLogin");
                thirdPartLogin(bundle);
                return true;
            }

            @Override
            public boolean onError(Throwable error) {
                KsyLog.d("thirdLogin", "onError");
                // The retry happens only once. If the second attempt also fails, a generic login
                // error is shown and no further attempt is made.
                api.login(KsyunLiveClient.sApplicationContext, platName, new OnLoginListener() {
                    @Override
                    public boolean onLogin(final UserInfoBundle bundle) {
                        KsyLog.d("thirdLogin", "onLogin");
                        thirdPartLogin(bundle);
                        return true;
                    }

                    @Override
                    public boolean onError(Throwable error) {
                        KsyLog.d("thirdLogin", "onError");
                        mView.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.ksyun_login_error_all));
                        return false;
                    }

                });
                return false;
            }


        });

    }

    /**
     * A null bundle does nothing. Unlike phone login, this path shows no loading indicator,
     * reports no analytics events and does not call setEnabled.
     */
    private void thirdPartLogin( final UserInfoBundle bundle) {
        if (bundle != null) {
            ksyunLoginApi.thirdPartLogin("login_tag", bundle, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError error) {
                    // A transport failure is only logged, so the user sees no message.
                    KsyLog.d("thirdLogin","onFailure ....");

                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse baseResponse = BaseParser.parseJsonObject(response,
                            UserLoginResponse.class);
                    KsyLog.d("thirdLogin","response errNo = "+baseResponse.getErrNo());
                    KsyLog.d("thirdLogin","resp.isSuccess() = "+baseResponse.isSuccess());
                    if (baseResponse.isSuccess()) {
                        UserInfoManager.setCookie(((UserLoginResponse) baseResponse.getRspObject()).getUserKey());
                        UserInfoManager.setUserInfo((UserLoginResponse) baseResponse.getRspObject());
                        PreferencesUtil.putBoolean(mContext, "is_official", ((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                        UserInfoManager.getUserInfo().setIsOfficial(((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                        int mAccountStat=((UserLoginResponse) baseResponse.getRspObject()).AccountStat;
                        KsyLog.d("thirdLogin","mAccountStat = "+mAccountStat);

                        // Same routing as phone login, except that AccountStat 2 passes the
                        // platform bundle on to the registration-info page.
                        if (mAccountStat==1){
                            mView.jumpToLiveMain();
                        }else if(mAccountStat==2){
                            mView.jumpToRegisterInfo(bundle);
                        }

                    } else {
                        // 1030 is deliberately silent here. 1180 shows the forbidden message, and
                        // any other error shows the server's message through showInfo rather than
                        // as a field error.
                        if(baseResponse.getErrNo()==1030){
                            //1030 不做提示
                        }else if(baseResponse.getErrNo()==1180){
                            String message = baseResponse.failMsg();
                            mView.showUserForbiden( message);
                        }else{
                            String message = baseResponse.failMsg();
                            mView.showInfo(message);
                        }
                    }
                }
            });
        }

    }
}
