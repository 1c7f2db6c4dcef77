package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;

/**
 * 跳转到我的账户（充值）页
 */
public class JumpAccountAtyUtil {
    public static void jumpChargeAty(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
