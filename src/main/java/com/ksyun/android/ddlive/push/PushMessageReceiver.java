/*
 * Filters incoming broadcasts down to JPush custom-message actions and forwards the message text,
 * with the context, to PushManager.getInstance().
 */
package com.ksyun.android.ddlive.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收JPush投递的自定义消息，交给PushManager（再由KSYPushManager交给KsyunPushEvent处理）
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is dropped. If the message extra is absent, getStringExtra yields null
        // and that null is forwarded.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PushManager.getInstance().onMessage(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        }
    }
}
