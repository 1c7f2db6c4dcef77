/*
 * Item decoration that sets each grid cell's offsets from its span index and row index, so columns
 * get gaps between them but none at the outer edges, and every row except the first gets a top
 * gap.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的条目间距：列间距 horizontalSpace dp、行间距 verticalSpace dp，外边缘不留间距
 */
public class RecycleViewGridLayoutDivider extends RecyclerView.ItemDecoration {
    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public RecycleViewGridLayoutDivider(Context context, int horizontalSpaceDp, int verticalSpaceDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: 7 dp at density 1.5 is 10.5, plus 0.5 gives 11.
        mHorizontalSpace = (int) (horizontalSpaceDp * density + 0.5f);
        mVerticalSpace = (int) (verticalSpaceDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager is treated as a single column, with the adapter position as the
        // row.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // 每列分得相同的左右间距之和，使各列宽度一致
        outRect.left = column * mHorizontalSpace / spanCount;
        // E.g. 3 spans and 30 px: the columns get left/right 0/20, 10/10 and 20/0, each 20 in
        // total.
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / spanCount;
        outRect.top = row > 0 ? mVerticalSpace : 0;
    }
}
