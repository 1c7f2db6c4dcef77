/*
 * Static helpers that read the window's usable display size and its real size including system
 * bars, and compare the two to detect a navigation bar. They also derive an orientation flag from
 * rotation, read the system auto-rotate setting, and format a duration as a clock string. The real
 * sizes come from Display.getRealMetrics called by reflection. formatTime writes through one
 * shared static Formatter and clears its builder on each call.
 */
package com.ksyun.android.ddlive.player.callback;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

public class DisplayUtils {

    /**
     * Shared by every formatTime call, so each call must clear it before formatting or output
     * would pile up.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public static int getScreenWidth(Window window) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Window window) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * True when usable size is smaller than real size on either axis, e.g. usable 1080x1920
     * against real 1080x2040 gives true. If reflection fails the real sizes are 0, so the result
     * is false.
     */
    public static boolean hasNavigationBar(Window window) {
        int width = getScreenWidth(window);
        int height = getScreenHeight(window);
        int realWidth = getRealScreenWidth(window);
        int realHeight = getRealScreenHeight(window);
        return (width < realWidth) || (height < realHeight);
    }

    /**
     * On any exception from the reflective lookup or call, prints the trace and returns 0.
     */
    public static int getRealScreenWidth(Window window) {
        int realWidth = 0;
        Display display = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);
            realWidth = realMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realWidth;
    }

    public static int getRealScreenHeight(Window window) {
        int realHeight = 0;
        Display display = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);
            realHeight = realMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    /**
     * For 90 and 270 rotation the metric sides are swapped back, so metrics 2340x1080 at
     * ROTATION_90 give width 1080 and height 2340, hence 0. A result of 1 means width exceeds
     * height after that step. An unknown rotation leaves both at 0, which also yields 0.
     */
    public static int getOrientation(Window window) {
        int width = 0, height = 0, orientation = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
                break;

            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                width = displayMetrics.heightPixels;
                height = displayMetrics.widthPixels;
                break;
            default:
                break;
        }
        if (width > height) {
            orientation = 1;
        } else {
            orientation = 0;
        }
        return orientation;
    }

    /**
     * Returns true only when ACCELEROMETER_ROTATION equals 1. A missing setting is caught and
     * yields false.
     */
    public static boolean isAutoRotationOn(Context context) {
        boolean enable = false;
        try {
            enable = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Flag 1 reads the input as milliseconds and flag 2 as seconds. Any other flag leaves the
     * total at 0 and gives "00:00:00". The long is cast to int before the division.
     */
    public static String formatTime(long currentTimeLong,int flag) {
        int totalSeconds=0;
        if(flag==1){
            totalSeconds = (int)currentTimeLong / 1000;
        }else if(flag==2){
             totalSeconds = (int)currentTimeLong;
        }
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        // Both branches use the same pattern, so hours always appear. For example, flag 1 with
        // 3725000 gives 3725 seconds, which formats as "01:02:05", and 65 seconds gives
        // "00:01:05".
        return hours > 0 ? formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }
}
