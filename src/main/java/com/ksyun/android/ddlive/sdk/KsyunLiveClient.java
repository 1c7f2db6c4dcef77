package com.ksyun.android.ddlive.sdk;

import android.content.Context;

import com.ksyun.android.ddlive.ModuleUtil;
import com.ksyun.android.ddlive.sdk.baseconfig.KsyunSDKBaseConfig;

/**
 * 直播SDK入口：保存应用上下文，初始化模块配置；宿主应用接入时保存其传入的配置
 */
public class KsyunLiveClient {

    public static Context sApplicationContext;

    private static KsyunLiveConfiguration sClientConfiguration;

    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext();
        ModuleUtil.init(sApplicationContext);
        KsyunSDKBaseConfig.init(sApplicationContext);
    }

    /**
     * 宿主应用接入：配置（token、用户信息、离开直播回调）交给SDK后初始化
     */
    public static void init(Context context, KsyunLiveConfiguration configuration) {
        sClientConfiguration = configuration;
        init(context);
    }

    public static KsyunLiveConfiguration getClientConfiguration() {
        return sClientConfiguration;
    }
}
