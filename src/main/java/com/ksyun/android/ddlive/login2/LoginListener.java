/*
 * Callback that receives the flag passed to a login request.
 */
package com.ksyun.android.ddlive.login2;

public interface LoginListener {
    void onLoginResult(int flag);
}
