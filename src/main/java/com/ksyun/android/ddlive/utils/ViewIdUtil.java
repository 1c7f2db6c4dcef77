/*
 * Delegates to View.generateViewId, which needs API level 17 or later.
 */
package com.ksyun.android.ddlive.utils;

import android.view.View;

/**
 * 生成在布局中唯一的 View id
 */
public class ViewIdUtil {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
