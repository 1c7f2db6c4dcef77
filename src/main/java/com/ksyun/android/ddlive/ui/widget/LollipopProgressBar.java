/*
 * A spinner ProgressBar: the short constructors chain to the three-argument one with the platform
 * progressBarStyle, which then forces indeterminate mode, so progress values are not shown.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Material 风格的圆形加载进度条（不确定进度）
 */
public class LollipopProgressBar extends ProgressBar {
    public LollipopProgressBar(Context context) {
        this(context, null);
    }

    public LollipopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public LollipopProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
