/*
 * Reports whether the GPS location provider is switched on, and answers false instead of failing
 * when the system returns no LocationManager.
 */
package com.ksyun.android.ddlive.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务状态
 */
public class LocationChecker {

    /**
     * GPS定位是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
