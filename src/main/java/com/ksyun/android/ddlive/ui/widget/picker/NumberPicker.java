/*
 * Extends the platform number picker so the wheel text color and the two lines around the selected
 * row can be set. On Android Q and later it uses the platform text color setter and hides the
 * platform divider; on any version, once setLineColor has been called, dispatchDraw draws its own
 * lines over the children.
 */
package com.ksyun.android.ddlive.ui.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

/**
 * 滚轮选择器（系统 NumberPicker），可设置文字颜色和选中行上下两条分隔线的颜色
 */
public class NumberPicker extends android.widget.NumberPicker {
    private final Paint mLinePaint = new Paint();
    private boolean mLineVisible = true;
    private boolean mOwnLines;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPickerTextColor(int color) {
        // Below Android Q the call does nothing, so the text keeps its default color there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }

    /** 用自己画的分隔线代替系统分隔线 */
    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        // A stroke of 1 dp, e.g. 3 px at density 3.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // The flag is never cleared, so once a color is set the own lines are drawn while visible.
        mOwnLines = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight(0);
        }
        invalidate();
    }

    public void setLineVisible(boolean visible) {
        mLineVisible = visible;
        if (!visible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight(0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOwnLines && mLineVisible) {
            // Lines at one and two thirds of the height frame the middle band; a 300 px tall wheel
            // gets lines at y = 100 and y = 200.
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2 / 3f;
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        }
    }
}
