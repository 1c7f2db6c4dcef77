/*
 * The singleton is eager, while init is static and works only through JPushInterface and the
 * sPushBound flag. init clears the flag and tries to bind at once. onResume tries again, so a
 * registration id that JPush assigns after init is still bound at the next activity resume. The
 * flag limits the bind request to at most one per init.
 */
package com.ksyun.android.ddlive.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.push.http.PushApi;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import java.util.List;

/**
 * Bridge to JPush. Enable and lifecycle calls go to JPushInterface, init binds the registration
 * id to the user on the server, and received messages are forwarded to the receiver listener only
 * if one is set. The tag and no-disturb methods do nothing.
 */
public class PushManager implements IPushListener,IPushReceiverListener {

    public static final String API_KEY = "api_key";

    private static PushManager sInstance = new PushManager();

    /**
     * Static and reset only by init, so it tracks the bind across all calls since the last init
     * rather than per instance.
     */
    private static boolean sPushBound = false;

    /**
     * Null until set, and while null every received message is dropped.
     */
    private IPushReceiverListener mIPushReceiverListener = null;
    private PushManager() {
    }

    public static PushManager getInstance() {
        return sInstance;
    }


    public void setIPushReceiverListener(IPushReceiverListener listener) {
        this.mIPushReceiverListener = listener;
    }

    public static void init(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        sPushBound = false;
        bindPushIfRegistered(context);
    }

    private static void bindPushIfRegistered(Context context) {
        String registrationId = JPushInterface.getRegistrationID(context);
        // Nothing is sent once a request has already gone out, or while JPush has no registration
        // id yet (empty); a later onResume checks again.
        if (sPushBound || TextUtils.isEmpty(registrationId)) {
            return;
        }
        // The flag is set before the request goes out, so a failed bind is only logged and is not
        // retried until init runs again.
        sPushBound = true;
        // 本机的推送注册id绑定到当前用户，服务端据此推送
        PushApi.bindPush("push_tag", registrationId, new JsonResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                KsyLog.d("PushManager", "bindPush " + response);
            }

            @Override
            public void onFailure(ApiError error) {
                KsyLog.e("PushManager", "bindPush failed " + error.getMessage());
            }
        });
    }

    public boolean isPushEnabled(Context context) {
       // Push counts as enabled exactly when JPush reports it not stopped, so both stop and
       // disablePush make this return false.
       return !JPushInterface.isPushStopped(context);
    }

    public void resume(Context context) {
        JPushInterface.resumePush(context);
    }

    public void setTags(Context context, List<String> tagSet) {
    }

    public void stop(Context context) {
        JPushInterface.stopPush(context);
    }

    public void disablePush(Context context) {
        JPushInterface.stopPush(context);
    }

    public void listTags(Context context) {

    }

    public void delTags(Context context, List<String> tagSet){
        
    }

    @Override
    public void onResume(Activity activity) {
        JPushInterface.onResume(activity);
        // Each resume of an activity is a chance to bind a registration id that was still empty at
        // init.
        bindPushIfRegistered(activity);
    }

    @Override
    public void onMessage(Context context, String message) {
        if(mIPushReceiverListener != null){
            mIPushReceiverListener.onMessage(context,message);
        }
    }

    public void setNoDistubrbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {

    }
}
