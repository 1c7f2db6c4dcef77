/*
 * Static logging front end: each public method passes a level code, an optional tag and a payload
 * to printLog. printLog builds a tag, a message and a caller header from the current stack, prints
 * them through BaseLog, JsonLog or XmlLog, and forwards a line to FileLog when printLevel allows
 * that type. init sets the switch, tag prefix, print level and file timestamp. printLevel is 0
 * until init or setPrintLevel changes it, so at first nothing goes to file. The debug methods
 * bypass both showLog and the file.
 */
package com.ksyun.android.ddlive.log;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class KsyLog {

    /**
     * Level codes passed to printLog and BaseLog.printDefault; the private JSON and XML codes
     * below are reached only through json() and xml().
     */
    public static final int V = 0x1;
    public static final int D = 0x2;
    public static final int I = 0x3;
    public static final int W = 0x4;
    public static final int E = 0x5;
    public static final int A = 0x6;
    private static final int JSON = 0x7;
    private static final int XML = 0x8;

    public static final int JSON_INDENT = 4;

    /**
     * Values for printLevel: WRITE_ALL_LOG sends every type to FileLog, WRITE_ABOVE_INFO sends D,
     * I, W and E but not V, JSON or XML, and NOT_WRITE_LOG matches neither check, so nothing is
     * written.
     */
    public static final int NOT_WRITE_LOG = 2;
    public static final int WRITE_ABOVE_INFO = 3;
    public static final int WRITE_ALL_LOG = 1;

    public static String FLAVOR;


    public static final String NULL_TIPS = "Log with null object";

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd hh:mm:ss.SSS";

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static int printLevel;
    /**
     * Passed to every FileLog.appendInfo call; it fixes the log file name, so one init value keeps
     * a whole session in one file.
     */
    private static long fileTimestamp = 0;
    /**
     * True when init got no prefix; buildLogParts then uses "KsyLog" for calls that give no tag.
     */
    private static boolean useDefaultTag = true;
    private static boolean showLog = true;
    private static String tagPrefix;


    private static String formatParams(final Object... params) {
        final String msg;
        // E.g. the two params "a" and null give "\nParam[0] = a\nParam[1] = null\n"; a single
        // param gives just its toString, or "null".
        if (params.length > 1) {
            StringBuilder parmsBuilder = new StringBuilder();
            parmsBuilder.append("\n");
            for (int i = 0; i < params.length; i++) {
                Object obj = params[i];
                if (obj == null) {
                    parmsBuilder.append("Param").append("[").append(i).append("]")
                            .append(" = ").append("null").append("\n");
                } else {
                    parmsBuilder.append("Param").append("[").append(i).append("]")
                            .append(" = ").append(obj.toString()).append("\n");
                }
            }
            msg = parmsBuilder.toString();
        } else {
            Object object = params[0];
            msg = object == null ? "null" : object.toString();
        }

        return msg;
    }



    private static void printTrace() {
        if (!showLog) return;
        // A new Throwable captures the current stack without being thrown; splitting on
        // newline-tab yields one entry per frame, and frames inside KsyLog are dropped so the
        // trace starts at the caller.
        Throwable tr = new Throwable();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        String[] trace = sw.toString().split("\\n\\t");
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append("\n");
        for (String line : trace) {
            if (line.contains("at com.ksyun.android.ddlive.log.KsyLog")) {
                continue;
            }
            traceBuilder.append(line).append("\n");
        }
        // Depth 5 covers buildLogParts, printTrace and trace() above the caller; the trace is
        // printed at debug level after the header and is never written to file.
        String[] logInfo = buildLogParts(5, null, traceBuilder.toString());
        String tag = logInfo[0];
        String msg = logInfo[2] + logInfo[1];
        BaseLog.printDefault(D, tag, msg);
    }

    private static void printLog(int type, String tagStr, Object... objects) {
        // With showLog off, every level skips both console output and the file.
        if (!showLog) return;

        String[] contents = buildLogParts(5, tagStr, objects);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];
        String t = formatTime(System.currentTimeMillis(), true);
        StringBuffer stringBuffer = new StringBuffer();
        // File line layout: time, tag, colon, header, " >> ", message; appendInfo then adds the
        // type in front. The D branch writes only header >> message, without time or tag.
        stringBuffer.append(t+" ").append(tag).append(": ").append(headString).append(" >> ").append(msg);
        switch (type) {
            case V:
                BaseLog.printDefault(type, tag, headString + msg);
                if (printLevel == WRITE_ALL_LOG){
                    FileLog.appendInfo("V",stringBuffer.toString(),fileTimestamp);
                }
                break;
            case D:
                BaseLog.printDefault(type, tag, headString + msg);
                if (printLevel == WRITE_ALL_LOG || printLevel == WRITE_ABOVE_INFO){
                    FileLog.appendInfo("D",headString+" >> "+msg,fileTimestamp);
                }
                break;
            case I:
                BaseLog.printDefault(type, tag, headString + msg);
                if (printLevel == WRITE_ALL_LOG || printLevel == WRITE_ABOVE_INFO){
                    FileLog.appendInfo("I",stringBuffer.toString(),fileTimestamp);
                }
                break;
            case W:
                BaseLog.printDefault(type, tag, headString + msg);
                if (printLevel == WRITE_ALL_LOG || printLevel == WRITE_ABOVE_INFO){
                    FileLog.appendInfo("W",stringBuffer.toString(),fileTimestamp);
                }
                break;
            case E:
                BaseLog.printDefault(type, tag, headString + msg);
                if (printLevel == WRITE_ALL_LOG || printLevel == WRITE_ABOVE_INFO){
                    FileLog.appendInfo("E",stringBuffer.toString(),fileTimestamp);
                }
                break;
            case JSON:
                JsonLog.printJson(tag, msg, headString);
                if (printLevel == WRITE_ALL_LOG){
                    FileLog.appendInfo("JSON",stringBuffer.toString(),fileTimestamp);
                }
                break;
            case XML:
                XmlLog.printXml(tag, msg, headString);
                if (printLevel == WRITE_ALL_LOG){
                    FileLog.appendInfo("XML",stringBuffer.toString(),fileTimestamp);
                }
                break;
        }

    }

    /**
     * Same parts as printLog at D level, but showLog and printLevel are not checked, so output
     * always reaches BaseLog and never the file.
     */
    private static void printDebug(String tagStr, Object... objects) {
        String[] contents = buildLogParts(5, tagStr, objects);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];
        BaseLog.printDefault(D, tag, headString + msg);
    }

    private static String[] buildLogParts(int methodCount, String tagStr, Object... objects) {

        String localClassName;
        String localMethodName;
        int lineNumber;

        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        // Index 5 is read as the caller's frame, counting down through buildLogParts, the private
        // printer and the public wrapper; adding or removing a wrapper level changes which frame
        // is reported.
        StackTraceElement stackTrace = stackTraces[methodCount];
        localClassName = stackTrace.getClassName();
        // E.g. "com.app.MainActivity$1" becomes "MainActivity$1.java" and then
        // "MainActivity.java", so inner and anonymous classes report their outer file.
        String[] temp = localClassName.split("\\.");
        if (temp.length > 0) {
            localClassName = temp[temp.length - 1] +".java";
        }
        if (localClassName.contains("$")) {
            temp = localClassName.split("\\$");
            localClassName = temp[0]+".java";
        }
        localMethodName = stackTrace.getMethodName();
        lineNumber = stackTrace.getLineNumber();
        // A frame without source line info reports a negative number, shown here as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }

        if (tagStr == null) {
            tagStr = "";
        }
        String tag = tagStr;
        // With a prefix from init, tags become the prefix or prefix_tag, e.g. "App" and "GIFT"
        // give "App_GIFT"; without one, an empty tag becomes "KsyLog" and any other tag is kept.
        if (useDefaultTag && TextUtils.isEmpty(tag)) {
            tag = "KsyLog";
        } else if (!useDefaultTag) {
            tag = tagPrefix + (TextUtils.isEmpty(tag) ? "" : "_" + tag);
        }

        // Null only when a caller passes an explicit null array; a single null argument is wrapped
        // in an array and formatParams turns it into "null".
        String msg = (objects == null) ? NULL_TIPS : formatParams(objects);

        StringBuffer headString = new StringBuffer();
        // Produces e.g. "[ (MainActivity.java:42)#onCreate ] " from the frame chosen above.
        headString.append("[ (").append(localClassName).append(":").append(lineNumber).append(")#").append(localMethodName).append(" ] ");

        return new String[]{tag, msg, headString.toString()};

    }

    //------------------------- Ksy Logger ---------------------------
    public static void d() {
        printLog(D, null, "execute");
    }

    public static void d(Object msg) {
        printLog(D, null, msg);
    }    public static void v() {
        printLog(V, null, "execute");
    }

    public static void d(String tag, Object... objects) {
        printLog(D, tag, objects);
    }    public static void v(Object msg) {
        printLog(V, null, msg);
    }

    public static void debug() {
        printDebug(null, "execute");
    }    public static void v(String tag, Object... objects) {
        printLog(V, tag, objects);
    }

    public static void debug(Object msg) {
        printDebug(null, msg);
    }    public static void w() {
        printLog(W, null, "execute");
    }

    public static void debug(String tag, Object... objects) {
        printDebug(tag, objects);
    }    public static void w(Object msg) {
        printLog(W, null, msg);
    }

    public static void e() {
        printLog(E, null, "execute");
    }    public static void w(String tag, Object... objects) {
        printLog(W, tag, objects);
    }


    public static void e(Object msg) {
        printLog(E, null, msg);
    }    public static void e(String tag, Object... objects) {
        printLog(E, tag, objects);
    }

    public static void i() {
        printLog(I, null, "execute");
    }

    public static void i(Object msg) {
        printLog(I, null, msg);
    }

    /** * 时间戳转换时间 */
    public static String formatTime(long time, boolean isMillisecond) {
        long timeMillis = time;
        // Seconds are scaled to milliseconds first, e.g. 5 becomes 5000, before formatting.
        if (!isMillisecond) {
            timeMillis = 1000 * timeMillis;
        }
        Date date = new Date(timeMillis);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }


    public static void i(String tag, Object... objects) {
        printLog(I, tag, objects);
    }

    public static void init(boolean showLog) {
        KsyLog.showLog = showLog;
    }
    /**
     * An empty or null tag keeps default tagging; any other tag becomes the prefix for every tag
     * built afterwards.
     */
    public static void init(boolean showLog,String tag,int printLevel,long fileTimestamp,String flavor) {
        KsyLog.showLog = showLog;
        KsyLog.tagPrefix = tag;
        useDefaultTag = TextUtils.isEmpty(KsyLog.tagPrefix);
        KsyLog.fileTimestamp = fileTimestamp;
        KsyLog.printLevel = printLevel;
        KsyLog.FLAVOR = flavor;

    }

    public static void json(String jsonFormat) {
        printLog(JSON, null, jsonFormat);
    }

    public static void json(String tag, String jsonFormat) {
        printLog(JSON, tag, jsonFormat);
    }

    public static void setIsShowLog(boolean isShowLog) {
        KsyLog.showLog = isShowLog;
    }

    public static void setPrintLevel(int printLevel){
       KsyLog.printLevel = printLevel;
    }



    public static void trace() {
        printTrace();
    }



    public static void xml(String xml) {
        printLog(XML, null, xml);
    }

    public static void xml(String tag, String xml) {
        printLog(XML, tag, xml);
    }




}
