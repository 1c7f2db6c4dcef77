package com.ksyun.android.ddlive.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播间上下切换所用的 ViewPager（支持库 ViewPager），见 UnlimitedPager
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
