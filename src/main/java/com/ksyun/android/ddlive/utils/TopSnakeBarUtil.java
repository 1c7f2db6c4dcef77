/*
 * Shows a KsyunTopSnackBar for 3500 ms. It uses the view's own context when a view is given, and
 * otherwise, or for a null view, the application context held by KsyunLiveClient.
 */
package com.ksyun.android.ddlive.utils;

import android.view.View;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

/**
 * 在屏幕顶部提示一条消息
 */
public class TopSnakeBarUtil {
    private static final int DURATION = 3500;

    public static void showSnakeBar(String msg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, DURATION).show();
    }

    public static void showSnakeBar(String msg, View view) {
        KsyunTopSnackBar.make(view == null ? KsyunLiveClient.sApplicationContext : view.getContext(), msg, DURATION).show();
    }
}
