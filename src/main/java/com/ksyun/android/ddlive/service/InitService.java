/*
 * Runs one-time app setup on the IntentService worker thread. start() sends an intent with the
 * INIT action, and onHandleIntent checks for that action before calling initApp with the
 * application context. initApp sets up config, media, screen size and the API layer, starts
 * WorkerService, creates the database manager and sets analytics options.
 */
package com.ksyun.android.ddlive.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ksyun.android.ddlive.base.config.AppConfigUtils;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 在后台完成应用相关初始化的类
 */
public class InitService extends IntentService {
    public InitService() {
        super("InitService");
    }

    /**
     * The action string must match the one onHandleIntent compares against, or the intent is
     * delivered but ignored.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitService.class);
        intent.setAction("com.service.action.INIT");
        context.startService(intent);
    }

    /**
     * Called only from onHandleIntent, so these setup calls run on the IntentService worker thread
     * rather than the main thread.
     */
    private void initApp(Context context) {
        AppConfigUtils.init(context);
        MediaUtil.init();
        ScreenSizeUtil.initScreenSize(context);
        BaseModelApi.init();

        //初始化后台服务后台数据服务处理类
        startWorkerService(context);

        //初始化数据库
        OrmPersistManager.getInstance(context);

        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);
    }



    /**
     * 启动长时任务Service
     */
    private static void startWorkerService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, WorkerService.class);
            context.startService(intent);
        } catch (Exception e) {
            // A failure to start WorkerService is only printed, so the database and analytics
            // setup that follows in initApp still runs.
            e.printStackTrace();
        }

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Intents with any other action, or a null intent, are ignored, so the service does no
            // work for them.
            if ("com.service.action.INIT".equals(intent.getAction())) {
                Context context = getApplicationContext();
                initApp(context);
            }
        }
    }

}
