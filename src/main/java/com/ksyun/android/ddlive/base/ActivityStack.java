/*
 * Keeps a static stack of activities registered through pushActivity and can close them all at
 * once. Closing asks the two live player screens to leave their room instead of finishing them
 * directly, finishes every other activity, then empties the stack.
 */
package com.ksyun.android.ddlive.base;

import android.app.Activity;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;

import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activities = new Stack<Activity>();

    /**
     * 关闭正在打开的Activity,进程不主动停止  调用具体界面的onLeaveRoom
     */
    public static void finishAll() {
        KsyLog.d("RTC_CHAT", "finishAllActivity");
        // Iterates in insertion order and skips null entries.
        for (Activity a : activities) {
            if (a != null) {
                KsyLog.d("RTC_CHAT", "finishAllActivity    activity != null");
                if (a instanceof LivePlayerNewActivity) {
                    ((LivePlayerNewActivity) a).onLeaveRoom();
                } else if (a instanceof LivePlayerVideoActivity) {
                    ((LivePlayerVideoActivity) a).onLeaveRoom();
                } else {
                    a.finish();
                }
            }
        }
        // Clearing after the loop also drops the references to the player activities that were not
        // finished here.
        activities.clear();
    }


    //添加到界面堆栈
    public static void pushActivity(Activity activity) {

        activities.push(activity);

    }

    //判断是否是同一个Activity
    public static boolean isActivityOf(Activity activity, Class<?> cls) {
        // Exact class match: an instance of a subclass of cls returns false.
        return activity.getClass().equals(cls);
    }

    public static void clear() {
        activities.clear();
    }
}
