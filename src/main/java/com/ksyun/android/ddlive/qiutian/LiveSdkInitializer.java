/*
 * Builds a module configuration with fixed settings (debug off; cache, secure and retry on; a set
 * timeout, base URL, user agent and normal mode) and hands it to GlobalConfig, where later SDK
 * setup reads it.
 */
package com.ksyun.android.ddlive.qiutian;

import android.content.Context;

import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.config.ModuleConfiguration;
import com.ksyun.android.ddlive.sdk.exception.KsyunLiveException;

public class LiveSdkInitializer {

    public static void initLiveSdk(Context context){
        //模块配置初始化
        ModuleConfiguration moduleConfiguration = new ModuleConfiguration.Builder()
                .setDebug(false)
                .setEnableCache(true)
                .setSecure(true)
                .setEnableRetry(true)
                .setTimeout(1008)
                .setBaseUrl("KSYUIModule_0.json")
                .setUserAgent("qiutian")

                .setMode(ModuleConfiguration.MODE_NORMAL)
                .build();
        // A KsyunLiveException from storing the config is only printed and not rethrown, so the
        // caller never sees it.
        try {
            GlobalConfig.setModuleConfig(moduleConfiguration);
        } catch (KsyunLiveException e) {
            e.printStackTrace();
        }

    }
}
