/*
 * Receives each push message as its raw string, together with a Context.
 */
package com.ksyun.android.ddlive.push;

import android.content.Context;

/**
 * 收到推送消息
 */
public interface IPushReceiverListener {
    void onMessage(Context context, String message);
}
