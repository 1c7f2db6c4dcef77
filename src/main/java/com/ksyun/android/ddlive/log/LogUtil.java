/*
 * Filters debug, info and error messages by an on/off switch and a minimum android.util.Log
 * priority. Messages that pass go to logcat and, when file writing is on, also to FileLog. init
 * sets all switches at once. Until init runs, every level from VERBOSE up is shown and nothing is
 * written to file.
 */
package com.ksyun.android.ddlive.log;

import android.util.Log;

/**
 * 简单日志：tag + 内容输出到logcat，开启写文件时同时交给FileLog
 */
public class LogUtil {

    private static boolean sShowLog = true;
    private static boolean sWriteFile = false;
    private static int sLevel = Log.VERBOSE;
    /**
     * Passed unchanged as the time argument of every FileLog.appendInfo call. It is set when the
     * class loads and replaced on each init.
     */
    private static long sFileTime = System.currentTimeMillis();
    private static String sFlavor;

    /**
     * @param showLog   是否输出日志
     * @param writeFile 是否同时写入日志文件
     * @param level     最低输出级别（android.util.Log的级别）
     * @param flavor    渠道名，写在日志文件的每行前面
     */
    public static void init(boolean showLog, boolean writeFile, int level, String flavor) {
        sShowLog = showLog;
        sWriteFile = writeFile;
        sLevel = level;
        sFlavor = flavor;
        sFileTime = System.currentTimeMillis();
    }

    public static boolean getShowLog() {
        return sShowLog;
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, "I", tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, "E", tag, msg);
    }

    private static void print(int priority, String type, String tag, String msg) {
        // Compares Log priorities (VERBOSE 2, DEBUG 3, INFO 4, ERROR 6). With level INFO, d is
        // dropped while i and e pass.
        if (!sShowLog || priority < sLevel) {
            return;
        }
        // A null message is shown as the text "null" both in logcat and in the file line.
        String text = msg == null ? "null" : msg;
        Log.println(priority, tag, text);
        if (sWriteFile) {
            // File lines read "flavor tag: text". If init never ran, flavor prints as "null".
            FileLog.appendInfo(type, sFlavor + " " + tag + ": " + text, sFileTime);
        }
    }
}
