/*
 * Groups what a push channel must support: lifecycle hooks, turning push on or off and checking
 * that state, adding, removing and listing tags, and a quiet window set by start and end hour and
 * minute.
 */
package com.ksyun.android.ddlive.push;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * 推送通道(开关、标签、免打扰、生命周期)
 */
public interface IPushListener {
    void onResume(Activity activity);

    void setTags(Context context, List<String> tagSet);

    void delTags(Context context, List<String> tagSet);

    void listTags(Context context);

    boolean isPushEnabled(Context context);

    void resume(Context context);

    void stop(Context context);

    void disablePush(Context context);

    void setNoDistubrbMode(Context context, int startHour, int startMinute, int endHour, int endMinute);
}
