/*
 * Draws a grey ring, a progress arc on it that starts at the top and runs clockwise, and
 * optionally the percentage in the centre. All of it uses one shared Paint whose style is switched
 * between stroke and fill as it goes. setMax and setProgress are synchronized and use
 * postInvalidate, so they can run off the UI thread; the colour and width setters call invalidate
 * instead.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底色圆环上画出进度弧，可在中间显示百分比
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCricleColor = Color.LTGRAY;
    private int mCricleProgressColor = Color.RED;
    private int mTextColor = Color.WHITE;
    /**
     * Stroke width in raw pixels, not dp.
     */
    private float mRoundWidth = 5;
    private boolean mTextIsDisplayable = true;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is subtracted so the ring stays inside the bounds: 100x100 with width 5
        // gives radius 47.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mRoundWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Style and width are set on every draw because the text step below leaves the paint in
        // fill mode.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCricleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mCricleProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is twelve o'clock; progress 25 of max 100 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        if (mTextIsDisplayable) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(radius / 2);
            // Truncated, so 2 of 3 shows 66%.
            String text = (int) (100f * mProgress / mMax) + "%";
            canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mPaint.getTextSize() / 3, mPaint);
        }
    }

    public synchronized void setMax(int max) {
        // At least 1, so the divisions in onDraw never divide by zero.
        mMax = Math.max(max, 1);
        postInvalidate();
    }

    /** 进度限定在 0..max 之间，可在非 UI 线程调用 */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        invalidate();
    }

    public void setCricleColor(int cricleColor) {
        mCricleColor = cricleColor;
        invalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        mCricleProgressColor = cricleProgressColor;
        invalidate();
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        mTextIsDisplayable = textIsDisplayable;
        invalidate();
    }
}
