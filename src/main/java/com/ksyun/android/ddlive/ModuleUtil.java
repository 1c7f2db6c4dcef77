/*
 * Builds the live module configuration (standalone, built-in login and registration, push,
 * settings button, default main page), hands it to KsyunModuleClient, then sets the business ID
 * only when the client reports it is not embedded.
 */
package com.ksyun.android.ddlive;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.module.KsyunModuleClient;
import com.ksyun.android.ddlive.module.KsyunModuleConfiguration;
import com.ksyun.android.ddlive.sdk.exception.KsyunLiveException;

public class ModuleUtil {
    public static void init(Context context){
        //初始化直播SDK
        KsyunModuleConfiguration configuration = new KsyunModuleConfiguration.Builder()
                .setEmbeded(false)//是否单独运行，否为接入第三方
                .setIsEnableLoginRegister(true)//是否启用快直播登录注册流程，否使用第三方传递的token
                .setIsEnablePush(true)//是否启用快直播推送流程
                .setIsUiShowSetting(true)//是否显示设置按钮
                .setUiCustomMainPageType(KsyunModuleConfiguration.UI_CUSTOM_MAINPAGE_TYPE_DEFAULT)
                .build();
        // A KsyunLiveException is only printed, so init still goes on to the embedded check below.
        try {
            KsyunModuleClient.setConfiguration(configuration);
        } catch (KsyunLiveException e) {
            e.printStackTrace();
        }
        if(!KsyunModuleClient.isEmbeded()){//独立运行
            // Uses the fixed value 1008 from FlavorConstants.
            UserInfoManager.setBusinessId(FlavorConstants.BUSINESSID);
        }
    }
}
