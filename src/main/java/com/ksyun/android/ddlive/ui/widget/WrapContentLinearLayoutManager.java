/*
 * A LinearLayoutManager with auto-measure turned on, so a RecyclerView set to wrap_content sizes
 * itself from its measured children; all other layout behaviour is inherited.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容而定的线性布局管理器（RecyclerView 设为 wrap_content 时按子项测量）
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
