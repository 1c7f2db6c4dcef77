/*
 * Parses each bridge message as JSON and posts it on the default EventBus as an EventBridgeMsg.
 * The event carries the message type, the params text and the reply callback, and subscribers such
 * as CommonWebViewPopWindow react to it.
 */
package com.ksyun.android.ddlive.jsbridge;

import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页发来的消息({"MsgType":类型,"MsgParams":参数})转成EventBridgeMsg发给当前页面处理
 */
public class DefaultHandler {
    private static final String TAG = "DefaultHandler";

    public void handler(String data, CallBackFunction function) {
        try {
            JSONObject json = new JSONObject(data);
            // getInt throws when MsgType is missing or not a number, which lands in the catch
            // below. optString gives an empty string when MsgParams is missing, so {"MsgType":901}
            // posts type 901 with params "".
            EventBus.getDefault().post(new KsyunEventBus.EventBridgeMsg(json.getInt("MsgType"),
                    json.optString("MsgParams"), function));
        } catch (JSONException e) {
            // For a malformed message, nothing is posted and the callback is never called, so the
            // page gets no reply.
            KsyLog.e(TAG, "js桥消息格式错误:" + data);
        }
    }
}
