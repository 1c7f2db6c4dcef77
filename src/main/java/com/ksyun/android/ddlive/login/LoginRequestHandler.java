/*
 * Eagerly created singleton that answers login requests by building a new ThirdPartyLogin for each
 * call and starting it, so no login state is shared between requests.
 */
package com.ksyun.android.ddlive.login;

import android.content.Context;

import com.ksyun.android.ddlive.apshare.login.IRequestLoginListener;
import com.ksyun.android.ddlive.apshare.login.OnLoginListener;

public class LoginRequestHandler implements IRequestLoginListener {

    private LoginRequestHandler() {

    }

    private static LoginRequestHandler instance = new LoginRequestHandler();

    public static LoginRequestHandler getInstance() {
        return instance;
    }

    @Override
    public void login(Context context, int platformType, OnLoginListener listener) {
        ThirdPartyLogin thirdLogin = new ThirdPartyLogin();
        thirdLogin.startLogin(context, platformType, listener);
    }

}
