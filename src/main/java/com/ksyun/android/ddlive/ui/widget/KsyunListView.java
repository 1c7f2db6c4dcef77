/*
 * A ListView with overscroll disabled on every constructor path: the shorter constructors chain to
 * the three-argument one with the platform listViewStyle, so the default list styling is kept.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 直播间聊天列表（无越界回弹效果）
 */
public class KsyunListView extends ListView {
    public KsyunListView(Context context) {
        this(context, null);
    }

    public KsyunListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public KsyunListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
