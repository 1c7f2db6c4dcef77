/*
 * Writes a message to logcat at a chosen level. Logcat truncates overly long entries, so the text
 * is cut into pieces of at most 4000 characters. printDefault walks the text chunk by chunk, and
 * printSub maps each KsyLog level constant to the matching android.util.Log call.
 */
package com.ksyun.android.ddlive.log;

import android.util.Log;

/**
 * 输出到logcat，超长内容分段输出
 */
public class BaseLog {

    private static final int MAX_LENGTH = 4000;

    /**
     * The do-while runs at least once, so an empty message still logs one empty line. msg must be
     * non-null. Example: a 9000-character message prints as 0–4000, 4000–8000 and 8000–9000.
     */
    public static void printDefault(int type, String tag, String msg) {
        int index = 0;
        int length = msg.length();
        do {
            int end = Math.min(index + MAX_LENGTH, length);
            printSub(type, tag, msg.substring(index, end));
            index = end;
        } while (index < length);
    }

    private static void printSub(int type, String tag, String sub) {
        switch (type) {
            case KsyLog.V:
                Log.v(tag, sub);
                break;
            case KsyLog.D:
                Log.d(tag, sub);
                break;
            case KsyLog.I:
                Log.i(tag, sub);
                break;
            case KsyLog.W:
                Log.w(tag, sub);
                break;
            case KsyLog.E:
                Log.e(tag, sub);
                break;
            case KsyLog.A:
                Log.wtf(tag, sub);
                break;
            // Any type outside the six KsyLog constants falls back to debug.
            default:
                Log.d(tag, sub);
                break;
        }
    }
}
