package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.ksyun.android.ddlive.log.KsyLog;

import java.lang.reflect.Method;

/**
 * 检查需要手动开启悬浮窗权限的 ROM（MIUI），并打开其权限设置页
 */
public class RomUtil {
    public static final String ROM_MIUI = "MIUI";

    /**
     * @return 需要引导开启权限的 ROM 名，其他系统返回 null
     */
    public static String checkSystemVersion() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return ROM_MIUI;
        }
        return null;
    }

    public static void openPermissionActivity(Activity activity, String rom) {
        Intent intent;
        if (ROM_MIUI.equals(rom)) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            KsyLog.e("RomUtil", "open permission page failed: " + e);
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
