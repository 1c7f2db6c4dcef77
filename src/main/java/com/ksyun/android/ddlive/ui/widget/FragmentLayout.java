/*
 * A plain FrameLayout that holds the live room's fragment layers; it adds no behaviour, and each
 * constructor only passes its arguments to FrameLayout's matching one.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 直播间承载各层 Fragment 的容器
 */
public class FragmentLayout extends FrameLayout {
    public FragmentLayout(Context context) {
        super(context);
    }

    public FragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
