/*
 * Caches the screen width and height in pixels in static fields, filled from the display metrics
 * on first use. A zero value counts as not yet read, so each getter calls initScreenSize again
 * until its own value is non-zero, and that call refreshes both fields.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素）
 */
public class ScreenSizeUtil {
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (sScreenWidth == 0) {
            initScreenSize(context);
        }
        return sScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (sScreenHeight == 0) {
            initScreenSize(context);
        }
        return sScreenHeight;
    }
}
