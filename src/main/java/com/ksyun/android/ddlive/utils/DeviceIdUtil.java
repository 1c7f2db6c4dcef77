package com.ksyun.android.ddlive.utils;

import android.os.Build;

import java.util.UUID;

public class DeviceIdUtil {
    /**
     * 由设备的硬件信息生成的伪唯一 id，同一设备上始终相同，无需权限
     */
    public static String getUniquePsuedoID() {
        String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }
}
