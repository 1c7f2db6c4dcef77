/*
 * Parses a push payload as JSON, copies its number, type and time into a PushMsg, and lets
 * PushMsgCacheApi report whether that number was stored before.
 */
package com.ksyun.android.ddlive.push;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息按序号(No)去重
 */
public class KsyPushTaskEventUtil {

    /**
     * 已收到过同一序号的消息时返回true；否则把消息存下并返回false。没有序号或不是json的消息不去重
     */
    public static boolean judgePushMsgIsExist(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (!json.has("No")) {
                return false;
            }
            PushMsg msg = new PushMsg();
            msg.setNo(json.getInt("No"));
            msg.setType(json.optInt("MessageType"));
            msg.setTime(json.optInt("Time"));
            msg.setContent(message);
            return !PushMsgCacheApi.addPushMsgItemInList(context, msg);
        } catch (JSONException e) {
            // Text that is not JSON, or a No that is not a number, ends here and is treated as
            // new.
            return false;
        }
    }
}
