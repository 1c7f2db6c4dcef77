/*
 * Forwards login requests to one statically stored handler set through init; AppInitializer
 * installs LoginRequestHandler there. Before init is called, login does nothing and the listener
 * is never called.
 */
package com.ksyun.android.ddlive.apshare.login;

import android.content.Context;

public class KSYLoginManager implements IRequestLoginListener{

    private static IRequestLoginListener sIRequestLoginListener;

    public static void init(IRequestLoginListener requestLoginListener) {
        sIRequestLoginListener = requestLoginListener;
    }

    @Override
    public void login(Context context, int platformType, OnLoginListener listener) {
        if (sIRequestLoginListener != null) {
            sIRequestLoginListener.login(context, platformType, listener);
        }
    }

}
