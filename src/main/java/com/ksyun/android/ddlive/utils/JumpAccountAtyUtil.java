package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 跳转到我的账户（充值）页
 */
public class JumpAccountAtyUtil {
    /** 充值页 MyAccountActivity，按类名启动，工具类不直接依赖页面类 */
    private static final String ACCOUNT_ACTIVITY = "com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity";

    public static void jumpChargeAty(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), ACCOUNT_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
