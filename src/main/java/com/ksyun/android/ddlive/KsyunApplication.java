/*
 * Application entry point that publishes itself and its application context through static fields
 * in onCreate, then initialises the SDK base config. The static context stays null until onCreate
 * has run.
 */
package com.ksyun.android.ddlive;

import android.app.Application;
import android.content.Context;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.sdk.baseconfig.KsyunSDKBaseConfig;

public class KsyunApplication extends Application {

    private static KsyunApplication instance;
    public static Context context;
    public static boolean enabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        KsyLog.d("KsyunApplication -------->");
        instance = this;
        context = getApplicationContext();
        KsyunSDKBaseConfig.init(getApplicationContext());

    }
}
