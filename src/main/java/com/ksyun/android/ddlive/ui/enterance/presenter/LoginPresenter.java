/*
 * Drives third-party sign-in for the entry screens. startThirdPartLoginAuth asks KSYLoginManager
 * to authorize with the given login type, and its onLogin callback hands the resulting
 * UserInfoBundle to thirdPartLogin, which posts it to the server through KsyunLoginApi. On a
 * successful reply the user key is stored as the cookie, the user record and the official flag are
 * saved, and AccountStat picks the next page: 1 opens the live list and 2 opens registration with
 * the bundle passed along. Every outcome reaches the user only through the view, and the two jump
 * methods just forward to it.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.apshare.login.KSYLoginManager;
import com.ksyun.android.ddlive.apshare.login.OnLoginListener;
import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.LoginContract;
import com.ksyun.android.ddlive.ui.enterance.model.KsyunLoginApi;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.json.JSONObject;

/**
 * 三方登陆presenter
 */
public class LoginPresenter implements LoginContract.Presenter {
    private static final String TAG = "LoginPresenter";
    private final LoginContract.View mSplashMvpView;

    /**
     * One API instance serves every thirdPartLogin call, and each request is sent with the tag
     * "login_tag".
     */
    KsyunLoginApi ksyunLoginApi = new KsyunLoginApi();
    public LoginPresenter(LoginContract.View splashMvpView) {
        this.mSplashMvpView = splashMvpView;
    }

    @Override
    public void jumpToLogin() {
        mSplashMvpView.jumpToLogin();
    }
    
    @Override
    public void jumpToRegister() {
        // Passing null starts registration without any third-party profile, unlike the AccountStat
        // 2 path, which passes the authorized bundle.
        mSplashMvpView.jumpToRegister(null);
    }



    /**
     * 开始三方登陆授权
     *
     * @param loginType
     */
    @Override
    public void startThirdPartLoginAuth(int loginType) {
        KSYLoginManager login = new KSYLoginManager();
        login.login(KsyunLiveClient.sApplicationContext, loginType, new OnLoginListener() {
            @Override
            public boolean onError(Throwable e) {
                // Any authorization error shows the same hint that the client may not be
                // installed; the Throwable itself is neither shown nor logged.
                mSplashMvpView.showInfo(KsyunLiveClient.sApplicationContext.getString(R.string.ksyun_login_have_problems_client_may_not_installed));
                return false;
            }
            @Override
            public boolean onLogin(UserInfoBundle userInfoBundle) {
                thirdPartLogin(userInfoBundle);
                return true;
            }
        });
    }
    
    /**
     * 三方登陆
     *
     * @param userInfoBundle
     */
    @Override
    public void thirdPartLogin(final UserInfoBundle userInfoBundle) {

        //登陆
        if (userInfoBundle != null) {
            // A null bundle sends no request and gives the user no feedback.
            ksyunLoginApi.thirdPartLogin("login_tag", userInfoBundle, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError error) {
                }
    
                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse<UserLoginResponse> tResponse = BaseParser.parseJsonObject(response, UserLoginResponse.class);
                    if (tResponse.isSuccess()) {
                        // The returned user key becomes the cookie that
                        // SplashPresenter.judgeCookie checks on the next start.
                        UserInfoManager.setCookie(tResponse.getRspObject().getUserKey());
                        UserInfoManager.setUserInfo(tResponse.getRspObject());
                        
                        //保存用户是否是官方
                        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "is_official",
                                tResponse.getRspObject().isOfficial());
                        
                        // Besides the preference, the flag is written onto the user object just
                        // stored, so readers of UserInfoManager see it without reading
                        // preferences.
                        UserInfoManager.getUserInfo().setIsOfficial(tResponse.getRspObject().isOfficial());
    
                        int AccountStat = tResponse.getRspObject().AccountStat;
                        // An AccountStat other than 1 or 2 leaves the user on the current screen
                        // with no message.
                        if (AccountStat == 1) {
                            // jump 直播列表页
                            mSplashMvpView.jumpToLiveMain();
                        } else if (AccountStat == 2) {
                            // jump注册页面
                            mSplashMvpView.jumpToRegister(userInfoBundle);
                        }
                    } else {
                        // Error number 1030 stays silent, and every other unsuccessful reply shows
                        // the server's fail message.
                        if (tResponse.getErrNo() != 1030) {
                            String errorStr = tResponse.failMsg();
                            mSplashMvpView.showInfo(errorStr);
                        }
                    }
                }
            });
        }
    }
}
