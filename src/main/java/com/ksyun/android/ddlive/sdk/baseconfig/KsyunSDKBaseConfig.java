/*
 * Runs one-time SDK setup in order: logging, image loading, the Dexter permission library, the API
 * environment, statistics, IM, the init service, the UI module and finally the router. All of it
 * runs only in the app's main process; any other process just logs an error. The router
 * environment follows the mode AppConfig holds after initWithMode applies the saved ENV_TYPE
 * preference.
 */
package com.ksyun.android.ddlive.sdk.baseconfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.karumi.dexter.Dexter;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.debug.SdkDebugHelper;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.service.InitService;
import com.ksyun.android.ddlive.service.WorkerService;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.ProcessUtil;
import com.ksyun.android.ddlive.utils.StatisticUtil;

/**
 * sdk基础配置类
 * 所有配置应该放在该处初始化
 */
public class KsyunSDKBaseConfig {

    public static final String TAG = "KsyunSDKBaseConfig";

    public static void init(Context context){
        String name = ProcessUtil.getCurProcessName(context);
        String packageName = context.getApplicationInfo().packageName;
        // Same main-process test as the application class: the process name must be non-empty and
        // equal to the package name.
        if (!TextUtils.isEmpty(name) && name.equals(packageName)) {
            LogUtil.init(false, false,  4, GlobalConfig.getUserAgent());
            KsyLog.init(false, "KsyLog", 2, System.currentTimeMillis(), GlobalConfig.getUserAgent());
            ImageLoader.init(context); //图片下载模块初始化
            Dexter.initialize(context);
            AppConfig.getInstance().init(context); //初始化api接口环境
            // Reads the stored environment type, defaulting to 0 when none is saved, and applies
            // it after the base init; the switch below routes on the resulting mode.
            AppConfig.getInstance().initWithMode(context, PreferencesUtil.getInt("ENV_TYPE", 0));
            StatisticUtil.init(context);  //统计上报模块初始化

            if (!GlobalConfig.isDebug()){
                SdkDebugHelper.init(context); //debug模块初始化
            }

            KsyunIMManager.getInstance(context).init();

            InitService.start(context);
            KsyunUIModule.getInstance().init(context);//uiModule初始化

            UserInfoManager.setBusinessId(GlobalConfig.getTimeout());

            KsyLog.d("LogicManager.getInstance().getEnvType() = " + AppConfig.getInstance().getMode());
            // Modes 0, 1 and 2 pass straight through to the router; any other value, for example
            // 5, falls to the default and uses 2.
            switch (AppConfig.getInstance().getMode()) {
                case 0:
                    Router2.getInstance(context).init(0);
                    break;
                case 1:
                    Router2.getInstance(context).init(1);
                    break;
                case 2:
                    Router2.getInstance(context).init(2);
                    break;
                default:
                    Router2.getInstance(context).init(2);
                    break;
            }
        }else {
            // Reached in other processes or when the process name can't be read; nothing above is
            // initialized.
            KsyLog.e(TAG, "KsyunSDKBaseConfig init  error ");
        }

    }

    /**
     * 启动WorkerService，当前未被调用
     * @param context
     */
    private static void startService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, WorkerService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
