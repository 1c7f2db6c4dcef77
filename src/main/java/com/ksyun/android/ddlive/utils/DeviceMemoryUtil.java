/*
 * Reads the device's per-app heap limits from Android's ActivityManager and stores them through
 * UserInfoManager, skipping the work whenever device info is already saved.
 */
package com.ksyun.android.ddlive.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.device.DeviceInfo;
import com.ksyun.android.ddlive.log.KsyLog;

public class DeviceMemoryUtil {
    public static void saveDeviceMemoryInfo(Context context) {
        if(!UserInfoManager.hasDeviceInfo()) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass and getLargeMemoryClass both return megabytes: the first is the
            // normal heap limit, the second the limit for apps that request a large heap.
            int memorySize = activityManager.getMemoryClass();
            int maxMemorySize = activityManager.getLargeMemoryClass();
            KsyLog.d("memorysize","memorySize = "+memorySize+", maxMemorySize = "+maxMemorySize);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setMemorySize(memorySize);
            deviceInfo.setLargeMemorySize(maxMemorySize);
            UserInfoManager.saveDeviceInfo(deviceInfo);
        }
    }
}
