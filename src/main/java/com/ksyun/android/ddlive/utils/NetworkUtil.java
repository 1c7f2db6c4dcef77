package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtil {
    /** 网络类型取值：1（WIFI），2（3G），3 (4G)，4（5G），5（其它网络） */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_5G = 4;
    public static final int TYPE_OTHER = 5;

    public static class NetType {
        private final int mType;
        private final String mStandard;

        public NetType(int type, String standard) {
            mType = type;
            mStandard = standard;
        }

        public int getType() {
            return mType;
        }

        public String getStandard() {
            return mStandard;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetType GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new NetType(TYPE_OTHER, "");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetType(TYPE_WIFI, "WIFI");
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
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return new NetType(TYPE_3G, info.getSubtypeName());
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return new NetType(TYPE_4G, info.getSubtypeName());
                case TelephonyManager.NETWORK_TYPE_NR:
                    return new NetType(TYPE_5G, info.getSubtypeName());
                default:
                    break;
            }
        }
        return new NetType(TYPE_OTHER, info.getTypeName());
    }
}
