/*
 * A static holder for the single ModuleConfiguration the module reads, stored by setModuleConfig,
 * which rejects null with KsyunLiveException. Every getter reads the stored config, so any getter
 * called before a successful setModuleConfig throws NullPointerException.
 */
package com.ksyun.android.ddlive.config;

import com.ksyun.android.ddlive.sdk.exception.KsyunLiveException;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

public class GlobalConfig {

    private static ModuleConfiguration moduleConfig;

    public static void setModuleConfig(ModuleConfiguration c) throws KsyunLiveException{
        if(c == null) {
            throw new KsyunLiveException("KsyunModuleConfiguration can not be null");
        }
        GlobalConfig.moduleConfig = c;
    }

    public static boolean isSecure(){
        return moduleConfig.isSecure();
    }

    public static boolean isDebug(){
        return moduleConfig.isDebug();
    }

    public static int getTimeout(){
        // This reads the preference key ENV_BID and passes the configured timeout as the default
        // argument.
        return PreferencesUtil.getInt("ENV_BID", moduleConfig.getTimeout());
    }

    public static String getBaseUrl(){
        return moduleConfig.getBaseUrl();
    }

    public final static String getUserAgent(){
        return moduleConfig.getUserAgent();
    }
}
