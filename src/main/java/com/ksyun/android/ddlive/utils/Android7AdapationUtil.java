package com.ksyun.android.ddlive.utils;

import android.os.Build;

/**
 * Android 7.0 (N) 适配：文件 Uri 需经 FileProvider 提供
 */
public class Android7AdapationUtil {
    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
