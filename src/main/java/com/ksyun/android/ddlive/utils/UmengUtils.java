/*
 * Reports custom analytics events through MobclickAgent. Each overload packs its key/value pairs
 * into a new HashMap and hands it to the map version, which logs the event id and map before
 * sending. The overload without pairs sends an empty map.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;

import com.ksyun.android.ddlive.log.KsyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟自定义事件上报
 */
public class UmengUtils {

    public static void reportCustomEvent(Context context, String eventId) {
        reportCustomEvent(context, eventId, new HashMap<String, String>());
    }

    public static void reportCustomEvent(Context context, String eventId, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        reportCustomEvent(context, eventId, map);
    }

    public static void reportCustomEvent(Context context, String eventId, String key1, String value1,
                                         String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        // If key2 equals key1, the second value replaces the first and only one pair is sent.
        map.put(key2, value2);
        reportCustomEvent(context, eventId, map);
    }

    public static void reportCustomEvent(Context context, String eventId, HashMap<String, String> map) {
        KsyLog.d("UMENG", eventId + " " + map);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
