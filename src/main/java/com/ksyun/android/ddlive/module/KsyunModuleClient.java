/*
 * Holds the process-wide module configuration in a static field. setConfiguration rejects null,
 * and isEmbeded reads the stored value, so setConfiguration must run before isEmbeded is called.
 */
package com.ksyun.android.ddlive.module;

import com.ksyun.android.ddlive.sdk.exception.KsyunLiveException;

/**
 * 保存直播模块的运行配置（ModuleUtil.init中设置）
 */
public class KsyunModuleClient {

    private static KsyunModuleConfiguration sConfiguration;

    public static void setConfiguration(KsyunModuleConfiguration configuration) throws KsyunLiveException {
        if (configuration == null) {
            throw new KsyunLiveException("KsyunModuleConfiguration can not be null");
        }
        sConfiguration = configuration;
    }

    public static boolean isEmbeded() {
        return sConfiguration.isEmbeded();
    }
}
