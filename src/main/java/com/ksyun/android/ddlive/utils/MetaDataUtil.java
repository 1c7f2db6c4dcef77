/*
 * Reads string values from the meta-data entries that the application declares in its manifest,
 * with a shortcut for the WECHAT_APP_KEY entry.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ksyun.android.ddlive.log.KsyLog;

public class MetaDataUtil {
    private final static String KEY_WECHAT_ID = "WECHAT_APP_KEY";

    /**
     * Asks the package manager for this app's own ApplicationInfo with GET_META_DATA so that
     * metaData is filled, then returns the string stored under key, or null when the bundle has no
     * such key.
     */
    public static String getMetaDataByKey(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            KsyLog.d("--->PackageName:" + context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        KsyLog.d("--->key:" + key + ",value:" + appInfo.metaData.getString(key));
        return appInfo.metaData.getString(key);
    }

    public static String getWeChatId(Context context){
        return getMetaDataByKey(context,KEY_WECHAT_ID);
    }
}
