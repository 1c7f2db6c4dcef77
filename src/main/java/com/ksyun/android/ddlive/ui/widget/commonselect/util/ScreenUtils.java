/*
 * Returns a context's display density factor, the number of pixels per dp.
 */
package com.ksyun.android.ddlive.ui.widget.commonselect.util;

import android.content.Context;

public class ScreenUtils {
    /** 屏幕密度（dp 与 px 的比例） */
    public static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
