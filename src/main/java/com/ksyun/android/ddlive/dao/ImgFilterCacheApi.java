/*
 * Stores the three beauty-filter strengths and the filter on/off switch in the app's default
 * SharedPreferences under fixed keys. Each value has a has, get and save method: has tells whether
 * it was ever saved, get falls back to 0 or false, and save writes with apply.
 */
package com.ksyun.android.ddlive.dao;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

/**
 * 美颜参数(磨皮、美白、红润，0~1)与美颜开关的本地保存
 */
public class ImgFilterCacheApi {
    private static final String KEY_GRIND = "img_filter_grind_ratio";
    private static final String KEY_WHITEN = "img_filter_whiten_ratio";
    private static final String KEY_RUDDY = "img_filter_ruddy_ratio";
    private static final String KEY_ENABLE = "img_filter_enable";

    /**
     * Looks up the preferences on every call from the application context in KsyunLiveClient,
     * which must be set before any method here runs.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(KsyunLiveClient.sApplicationContext);
    }

    public static boolean hasGrindRatio() {
        return prefs().contains(KEY_GRIND);
    }

    /**
     * A value never saved reads as 0, the same as a saved 0, so hasGrindRatio tells the two apart.
     */
    public static float getGrindRatio() {
        return prefs().getFloat(KEY_GRIND, 0f);
    }

    /**
     * apply makes the value readable at once and writes it to disk in the background; the 0~1
     * range is not checked here.
     */
    public static void saveGrindRatio(float ratio) {
        prefs().edit().putFloat(KEY_GRIND, ratio).apply();
    }

    public static boolean hasWhitenRatio() {
        return prefs().contains(KEY_WHITEN);
    }

    public static float getWhitenRatio() {
        return prefs().getFloat(KEY_WHITEN, 0f);
    }

    public static void saveWhitenRatio(float ratio) {
        prefs().edit().putFloat(KEY_WHITEN, ratio).apply();
    }

    public static boolean hasRuddyRatio() {
        return prefs().contains(KEY_RUDDY);
    }

    public static float getRuddyRatio() {
        return prefs().getFloat(KEY_RUDDY, 0f);
    }

    public static void saveRuddyRation(float ratio) {
        prefs().edit().putFloat(KEY_RUDDY, ratio).apply();
    }

    public static boolean hasImgFilterStatus() {
        return prefs().contains(KEY_ENABLE);
    }

    public static boolean getImgFilterStatus() {
        return prefs().getBoolean(KEY_ENABLE, false);
    }

    public static void saveImgFilterEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_ENABLE, enable).apply();
    }
}
