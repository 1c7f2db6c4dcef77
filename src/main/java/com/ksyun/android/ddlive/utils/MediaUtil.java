package com.ksyun.android.ddlive.utils;

import android.content.Context;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.io.File;

/**
 * 应用的本地存储目录：日志、banner、启动页图片、升级包
 */
public class MediaUtil {
    private static String sDir = "";

    /**
     * 以应用的外部文件目录为根（不可用时用内部文件目录），并建好各子目录
     */
    public static void init() {
        Context context = KsyunLiveClient.sApplicationContext;
        if (context == null) {
            return;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        sDir = root.getAbsolutePath();
        mkdirs(getLogDir());
        mkdirs(getBannerImageDir());
        mkdirs(getStartImageDir());
        mkdirs(getUpdateApkDir());
    }

    private static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getDir() {
        if (StringsHelper.isEmpty(sDir)) {
            init();
        }
        return sDir;
    }

    private static String sub(String name) {
        String dir = getDir();
        return StringsHelper.isEmpty(dir) ? "" : dir + File.separator + name;
    }

    public static String getLogDir() {
        return sub("log");
    }

    public static String getBannerImageDir() {
        return sub("banner");
    }

    public static String getStartImageDir() {
        return sub("startpage");
    }

    public static String getUpdateApkDir() {
        return sub("apk");
    }
}
