/*
 * Application base that installs MultiDex in attachBaseContext, which runs before onCreate, so
 * classes from secondary dex files can be loaded from then on.
 */
package com.ksyun.android.ddlive.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(BaseApplication.this);
    }
}
