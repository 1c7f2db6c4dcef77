/*
 * Static entry point for the host app. init stores the application context and initializes
 * ModuleUtil and KsyunSDKBaseConfig with it; the two-argument form first records the host
 * configuration that getClientConfiguration returns, which stays null otherwise. login and
 * openRoom navigate through Router2 from the context they are given.
 */
package com.ksyun.android.ddlive.sdk;

import android.app.Activity;
import android.content.Context;

import com.ksyun.android.ddlive.ModuleUtil;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.baseconfig.KsyunSDKBaseConfig;
import com.ksyun.android.ddlive.sdk.enterance.contract.EntranceContract;
import com.ksyun.android.ddlive.sdk.enterance.presenter.EntrancePresenter;

/**
 * 直播SDK入口：保存应用上下文，初始化模块配置；宿主应用接入时保存其传入的配置
 */
public class KsyunLiveClient {

    public static Context sApplicationContext;

    private static KsyunLiveConfiguration sClientConfiguration;

    public static void init(Context context) {
        // The application context is stored instead of the caller's, so this static field does not
        // keep an Activity alive.
        sApplicationContext = context.getApplicationContext();
        ModuleUtil.init(sApplicationContext);
        KsyunSDKBaseConfig.init(sApplicationContext);
    }

    /**
     * 宿主应用接入：配置（token、用户信息、离开直播回调）交给SDK后初始化
     */
    public static void init(Context context, KsyunLiveConfiguration configuration) {
        // Stored before the module setup runs; a later call to the one-argument init leaves it
        // unchanged.
        sClientConfiguration = configuration;
        init(context);
    }

    public static KsyunLiveConfiguration getClientConfiguration() {
        return sClientConfiguration;
    }

    /**
     * 宿主应用登录：用配置中的token换取用户、同步宿主的用户信息后进入直播首页；失败时交给配置的离开回调
     */
    public static void login(final Activity activity) {
        // getOpenIdByToken lets the presenter pick one of the three jumps; each one opens its page
        // through Router2 from the passed activity.
        new EntrancePresenter(new EntranceContract.View() {
            @Override
            public void jumpToLiveMain() {
                Router2.getInstance(activity).getRouter().openMain(false, false);
            }

            @Override
            public void jumpToLogin() {
                Router2.getInstance(activity).getRouter().openLogin(false);
            }

            @Override
            public void jumpToKsyunRegisterInfo() {
                Router2.getInstance(activity).getRouter().openRegisterInfo("", "", String.valueOf(-1));
            }
        }, activity).getOpenIdByToken();
    }

    /**
     * 宿主应用打开直播间：与推送开播提醒一样只带房间和主播，其余信息由直播页进房后查询
     */
    public static void openRoom(Context context, int roomId, int anchorOpenId) {
        // anchorOpenId sits in the ninth position, after the null. Several slots share the int and
        // String types, so a shifted argument would still compile.
        Router2.getInstance(context).getRouter().openLivePlay(roomId, 0, -1, "", "", 0, "", null, anchorOpenId, "", 0, "");
    }
}
