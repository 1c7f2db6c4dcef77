/*
 * Starts the app's services in one pass: device memory info, the IM connection, login, push,
 * share, payment and the gift list. The whole sequence is skipped when GlobalConfig reports a
 * debug build. The method returns true either way, so the result says nothing about success.
 * Several managers are wired to each other here, so the steps after each init depend on that init
 * having run first.
 */
package com.ksyun.android.ddlive;

import android.content.Context;

import com.ksyun.android.ddlive.apshare.login.KSYLoginManager;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.login.LoginRequestHandler;
import com.ksyun.android.ddlive.pay.FinancialManager;
import com.ksyun.android.ddlive.pay.KSYFinancialManager;
import com.ksyun.android.ddlive.push.KSYPushManager;
import com.ksyun.android.ddlive.push.PushManager;
import com.ksyun.android.ddlive.share.ShareManager;
import com.ksyun.android.ddlive.share.ShareSdkHelper;
import com.ksyun.android.ddlive.utils.DeviceMemoryUtil;

public class AppInitializer {

    public static boolean init2(Context context) {
        if (!GlobalConfig.isDebug()) {
            DeviceMemoryUtil.saveDeviceMemoryInfo(context);
            KsyunIMManager.getInstance(context).randomConnectIM();
            // Routes KSYLoginManager.login calls to LoginRequestHandler, which starts a
            // third-party login.
            KSYLoginManager.init(LoginRequestHandler.getInstance());
            // PushManager is initialised before its instance is fetched below for the listener
            // wiring.
            PushManager.init(context);
            KSYPushManager.getInstance().init(context);
            // The two push managers are registered as each other's listeners, so events can travel
            // in both directions.
            PushManager.getInstance().setIPushReceiverListener(KSYPushManager.getInstance());
            KSYPushManager.getInstance().setIPushListener(PushManager.getInstance());
            // 退出登录时停了推送，登录后恢复
            KSYPushManager.getInstance().resume(context);

            ShareSdkHelper.getInstance().init(context);
            ShareManager.getInstance().setShareService(ShareSdkHelper.getInstance());

            FinancialManager.getInstance().init(context);
            // The same FinancialManager instance fills both listener slots.
            KSYFinancialManager.getInstance().setPayListener(FinancialManager.getInstance(),
                    FinancialManager.getInstance());

            GiftManager.refreshGiftList();

        }
        return true;
    }
}
