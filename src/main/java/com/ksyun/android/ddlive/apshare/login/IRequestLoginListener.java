/*
 * Contract for starting a login on a platform chosen by an int type and reporting the outcome to
 * an OnLoginListener.
 */
package com.ksyun.android.ddlive.apshare.login;

import android.content.Context;

public interface IRequestLoginListener {
    void login(Context context, int platformType, OnLoginListener listener);
}
