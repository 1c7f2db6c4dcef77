/*
 * Builds a JSON header string describing the device, OS version, network type, SDK version,
 * channel and two AppConfig values, and caches it in static fields. init stores the application
 * context and builds the header once. getHeader returns the cached string, but rebuilds it when it
 * is empty or when the live network type or any compared value differs from the one recorded at
 * the last build. With no context, the header is empty.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.AppConfig;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;

public class StatisticUtil {
    private static final String OS = "os";//操作系统
    private static final String OSV = "osv";// 操作系统版本
    private static final String PHONE = "phone";//手机型号
    private static final String NET = "net"; //网络类型 1 - wifi 2 - 移动网络 3 - 无网络
    private static final String CV = "cv";//版本号
    private static final String CHANNEL = "channel";//渠道号
    private static final String BUSINESSID = "businessid";//业务id
    private static final String UUID = "uuid";//手机 id
    private static final String OPENID = "openid";

    /**
     * Cached header returned by getHeader; it stays empty until a build runs with a non-null
     * context.
     */
    private static String headerString = "";
    public static Context context;
    /**
     * Network code recorded at the last build, so getHeader can detect a switch, for example from
     * Wi-Fi (1) to mobile (2), and rebuild.
     */
    private static int mNetWorkType;
    private static int businessId = 0;
    private static long openid = 0;
    private static  int defaultOpenId;

    /**
     * Maps the active network to the NET code: Wi-Fi gives 1, and mobile or any other available
     * type gives 2, so ethernet also yields 2. A null context, no active network or an unavailable
     * one gives 3.
     */
    private static int getConnectedType(Context context) {
        if(context!=null){
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return 2;
                    case ConnectivityManager.TYPE_WIFI:
                        return 1;
                    default:
                        return 2;
                }
            }
            return 3;
        }else{
            return 3;
        }
    }

    public static String getHeader() {

        // The staleness check runs without the lock; the lock only serializes the rebuild itself.
        if(headerString==null||headerString.equals("")||mNetWorkType!=getConnectedType(context)||businessId!=AppConfig.getInstance().getVersionCode()
                ||openid!=AppConfig.getInstance().getBuildTime()||defaultOpenId!=getOpenId()){

            synchronized (StatisticUtil.class){
                setHeaderString();
            }
        }
        return headerString;
    }

    private static long getOpenId(){
        return AppConfig.getInstance().getBuildTime();
    }

    /**
     * Any exception, including a missing metaData bundle, is caught and leaves sdkVersion at its
     * initial value. A bundle without the key returns whatever Bundle.getString gives for an
     * absent key.
     */
    public static String getSdkVersion(Context mContext) {
        String sdkVersion = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            sdkVersion =
                    appInfo.metaData.getString("SDK_VERSION");

            KsyLog.d("utils", "sdkVersion = " + sdkVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }
    /**
     * Must run before getHeader can return a non-empty header, because every build depends on this
     * context.
     */
    public static void init(Context appContext) {
        context = appContext;
        getHeader();
    }


    /**
     * Rebuilds unconditionally, without the staleness check or the class lock.
     */
    public static void resetHeaderString() {
        setHeaderString();
    }

    private static void setHeaderString() {
        if (context == null)
            headerString = "";
        else {

            mNetWorkType = getConnectedType(context);
            JsonObject json = new JsonObject();
            Log.d("versionName", "cv Utils.getSdkVersion(context) = "+getSdkVersion(context));
            json.addProperty(CV, getSdkVersion(context));
            json.addProperty(OSV, android.os.Build.VERSION.RELEASE);
            // The OS field is always written as the constant 2.
            json.addProperty(OS,  2);
            json.addProperty(NET, mNetWorkType);
            json.addProperty(UUID, DeviceIdUtil.getUniquePsuedoID());
            json.addProperty(PHONE, android.os.Build.MODEL);
            json.addProperty(CHANNEL,
                    BaseModelApi.getCHANNEL());
            json.addProperty(BUSINESSID, AppConfig.getInstance().getVersionCode());
            // Records the version code so the next getHeader call can tell when it changes.
            businessId = AppConfig.getInstance().getVersionCode();
            json.addProperty(OPENID,AppConfig.getInstance().getBuildTime());
            // Records the build time for the same change check in getHeader.
            openid = AppConfig.getInstance().getBuildTime();
            headerString = json.toString();
        }
    }

}
