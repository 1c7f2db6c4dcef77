/*
 * Adds nothing to ResizeLayout: keyboard show and hide detection comes entirely from the parent's
 * onSizeChanged, and the constructors only forward to the matching superclass ones.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 观看页根布局，随软键盘弹出收起调整（见 ResizeLayout）
 */
public class KeyboardLayout extends ResizeLayout {
    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
