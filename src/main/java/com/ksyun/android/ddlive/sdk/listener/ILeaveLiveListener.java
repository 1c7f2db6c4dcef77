/*
 * Implemented by the host; it receives the current activity, an error code and a message.
 */
package com.ksyun.android.ddlive.sdk.listener;

import android.app.Activity;

/**
 * 离开直播（如cookie失效、登录失败）时通知宿主应用
 */
public interface ILeaveLiveListener {

    void onLeaveLiveAction(Activity activity, int errorCode, String message);
}
