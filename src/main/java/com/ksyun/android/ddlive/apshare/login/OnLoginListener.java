/*
 * Receives the result of a third-party login: user info on success, a Throwable on failure.
 */
package com.ksyun.android.ddlive.apshare.login;

/**
 * 第三方登录授权结果
 */
public interface OnLoginListener {

    /**
     * 授权成功，得到第三方平台的用户信息
     */
    boolean onLogin(UserInfoBundle userInfoBundle);

    boolean onError(Throwable throwable);
}
