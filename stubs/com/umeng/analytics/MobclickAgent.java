// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): events are recorded locally, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static final String TAG = "MobclickAgent";
    private static final List<String> sEvents = new ArrayList<>();
    private static boolean sDebug;
    private static EScenarioType sScenario = EScenarioType.E_UM_NORMAL;

    public static void setScenarioType(Context context, EScenarioType type) {
        sScenario = type;
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void onPageStart(String page) {
        record("page_start " + page);
    }

    public static void onPageEnd(String page) {
        record("page_end " + page);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> map) {
        record("event " + eventId + " " + map);
    }

    /** Events recorded so far, oldest first. */
    public static synchronized List<String> getRecordedEvents() {
        // This is not in Umeng's SDK: it gives a copy of this stub's record, and each entry starts
        // with its time in milliseconds and the scenario.
        return new ArrayList<>(sEvents);
    }

    private static synchronized void record(String event) {
        sEvents.add(System.currentTimeMillis() + " " + sScenario + " " + event);
        if (sDebug) {
            Log.d(TAG, event);
        }
    }
}
