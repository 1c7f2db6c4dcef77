/*
 * Draws one dot per page as a row centred in the view, with the selected page in white and the
 * rest in translucent white. initIndicator sets the count and resets the selection to the first
 * page, and setSelectedPage moves the highlight. Both only store state and invalidate, so onDraw
 * repaints.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页圆点指示器：每页一个圆点，当前页高亮
 */
public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mPageCount;
    private int mSelectedPage;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void initIndicator(int pageCount) {
        mPageCount = pageCount;
        mSelectedPage = 0;
        invalidate();
    }

    public void setSelectedPage(int page) {
        mSelectedPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or one page draws nothing.
        if (mPageCount <= 1) {
            return;
        }
        // Row width, e.g. 3 pages at density 2 (radius 6, gap 16): 3*12 + 2*16 = 68; in a 200 px
        // view the first centre is (200-68)/2+6 = 72.
        float total = mPageCount * 2 * mRadius + (mPageCount - 1) * mGap;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mSelectedPage ? Color.WHITE : Color.parseColor("#66FFFFFF"));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
