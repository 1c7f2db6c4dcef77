package com.ksyun.android.ddlive.utils;

import android.content.Context;

/**
 * 网络连接检查
 */
public class ConnectionUtil {
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
