/*
 * Uses the support library FragmentTabHost unchanged; its two constructors only forward to the
 * superclass, so all tab and fragment switching comes from FragmentTabHost.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主页底部标签：每个标签对应一个 Fragment，切换标签时切换 Fragment（支持库 FragmentTabHost）
 */
public class KsyunFragmentTabHost extends FragmentTabHost {
    public KsyunFragmentTabHost(Context context) {
        super(context);
    }

    public KsyunFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
