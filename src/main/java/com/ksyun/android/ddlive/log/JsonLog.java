/*
 * Pretty-prints a JSON object or array with KsyLog.JSON_INDENT and logs it at debug level under a
 * header line. BaseLog splits long output into chunks.
 */
package com.ksyun.android.ddlive.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON日志：缩进格式化后输出
 */
public class JsonLog {

    public static void printJson(String tag, String msg, String headString) {
        String message;
        try {
            // msg must be non-null. The JSON kind is chosen by the first character after trimming,
            // while every fallback keeps the untrimmed original.
            String json = msg.trim();
            if (json.startsWith("{")) {
                message = new JSONObject(json).toString(KsyLog.JSON_INDENT);
            } else if (json.startsWith("[")) {
                message = new JSONArray(json).toString(KsyLog.JSON_INDENT);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }
        BaseLog.printDefault(KsyLog.D, tag, headString + KsyLog.LINE_SEPARATOR + message);
    }
}
