// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in identity of one platform, kept in local preferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final String mPlatform;
    private final SharedPreferences mPrefs;

    PlatformDb(Context context, String platform) {
        mPlatform = platform;
        mPrefs = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
    }

    public String getPlatformNname() {
        return mPlatform;
    }

    public String getUserId() {
        return mPrefs.getString("userId", null);
    }

    public String getToken() {
        return mPrefs.getString("token", null);
    }

    public String getUserName() {
        return mPrefs.getString("userName", null);
    }

    public String getUserGender() {
        return mPrefs.getString("gender", null);
    }

    public String getUserIcon() {
        return mPrefs.getString("icon", null);
    }

    /**
     * Package-private here; ShareSDK's PlatformDb offers put to apps.
     */
    void put(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    void remove(String key) {
        mPrefs.edit().remove(key).commit();
    }
}
