/*
 * Eagerly created singleton that splits push work two ways. Control calls (tags, enable state,
 * resume, stop, disable, no-disturb hours and activity resume) go to whatever IPushListener was
 * last set. Incoming messages go to the KsyunPushEvent singleton captured in init. Until
 * setIPushListener is called, control calls do nothing and isPushEnabled reports false. Until init
 * is called, onMessage drops every message.
 */
package com.ksyun.android.ddlive.push;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class KSYPushManager implements IPushListener,
        IPushReceiverListener {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static KSYPushManager sInstance = new KSYPushManager();

    /**
     * Null until setIPushListener runs; each control method checks it, and passing null turns
     * those calls back into no-ops.
     */
    private IPushListener mIPushListener = null;

    private KSYPushManager() {
    }

    private KsyunPushEvent mKsyunPushEvent;

    /**
     * The context argument is not used. The call only captures the event handler, and it must run
     * before messages arrive or they are discarded.
     */
    public void init(Context context) {
        mKsyunPushEvent = KsyunPushEvent.getInstance();
    }


    public static KSYPushManager getInstance() {
        return sInstance;
    }


    public void setIPushListener(IPushListener listener) {
        this.mIPushListener = listener;
    }

    @Override
    public void onResume(Activity activity) {
        if (mIPushListener != null) {
            mIPushListener.onResume(activity);
        }
    }

    @Override
    public void setTags(Context context, List<String> tagSet) {
        if (mIPushListener != null) {
            mIPushListener.setTags(context, tagSet);
        }

    }

    @Override
    public void delTags(Context context, List<String> tagSet) {
        if (mIPushListener != null) {
            mIPushListener.delTags(context, tagSet);
        }
    }

    @Override
    public void listTags(Context context) {
        if (mIPushListener != null) {
            mIPushListener.listTags(context);
        }
    }

    @Override
    public boolean isPushEnabled(Context context) {
        if (mIPushListener != null) {
           return mIPushListener.isPushEnabled(context);
        }
        // With no listener set, push is reported as disabled.
        return false;
    }

    @Override
    public void resume(Context context) {
        if (mIPushListener != null) {
            mIPushListener.resume(context);
        }
    }

    @Override
    public void stop(Context context) {
        if (mIPushListener != null) {
            mIPushListener.stop(context);
        }

    }

    @Override
    public void disablePush(Context context) {
        if (mIPushListener != null) {
            mIPushListener.disablePush(context);
        }
    }

    @Override
    public void onMessage(Context context, String message) {
        // Messages bypass mIPushListener entirely and go only to the handler captured in init.
        if(mKsyunPushEvent != null){
            mKsyunPushEvent.onMessage(context, message);
        }
    }

    @Override
    public void setNoDistubrbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        if (mIPushListener != null) {
            mIPushListener.setNoDistubrbMode(context, startHour, startMinute, endHour, endMinute);
        }
    }
}
