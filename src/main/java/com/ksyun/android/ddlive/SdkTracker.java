/*
 * Eagerly built singleton whose init copies the channel from BaseModelApi and a value from
 * GlobalConfig into the AppConfig singleton. Call init before code that reads those AppConfig
 * values.
 */
package com.ksyun.android.ddlive;

import android.content.Context;

import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;

/**
 * SDK初始化：把渠道号（请求头UserKey）和业务id（统计头businessid）记入AppConfig
 */
public class SdkTracker {

    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final SdkTracker sInstance = new SdkTracker();

    public static SdkTracker getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        AppConfig.getInstance().setChannel(BaseModelApi.getCHANNEL());
        AppConfig.getInstance().setVersionCode(GlobalConfig.getTimeout());
    }
}
