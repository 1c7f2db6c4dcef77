/*
 * Application entry point that sets up the live SDK config and client only when running in the
 * app's main process.
 */
package com.ksyun.android.ddlive.qiutian;

import android.text.TextUtils;

import com.ksyun.android.ddlive.base.BaseApplication;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.ProcessUtil;

public class QiuTianApplication extends BaseApplication{


    @Override
    public void onCreate() {
        super.onCreate();

        String curName = ProcessUtil.getCurProcessName(getApplicationContext());
        String packageName = getApplicationInfo().packageName;
        // Secondary processes have names that differ from the package name, so they skip SDK
        // setup; an empty process name also skips it.
        if (!TextUtils.isEmpty(curName) && curName.equals(packageName)) {
            LiveSdkInitializer.initLiveSdk(getApplicationContext());
            KsyunLiveClient.init(getApplicationContext());
        }
    }

}
