// Small replacement for the KS3 storage SDK (com.ksyun.ks3.util.NetworkUtil): network state from ConnectivityManager.
package com.ksyun.ks3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** Type 1 Wi-Fi, 2 3G, 3 4G, 4 5G, 5 other or none; standard is the network's own name. */
    public static NetworkType GetNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return new NetworkType(5, "NONE");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkType(1, "WIFI");
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return new NetworkType(2, info.getSubtypeName());
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return new NetworkType(3, info.getSubtypeName());
                case TelephonyManager.NETWORK_TYPE_NR:
                    return new NetworkType(4, info.getSubtypeName());
                default:
                    break;
            }
        }
        return new NetworkType(5, info.getTypeName() + " " + info.getSubtypeName());
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static class NetworkType {
        private final int type;
        private final String standard;

        NetworkType(int type, String standard) {
            this.type = type;
            this.standard = standard;
        }

        public int getType() {
            return type;
        }

        public String getStandard() {
            return standard;
        }
    }
}
