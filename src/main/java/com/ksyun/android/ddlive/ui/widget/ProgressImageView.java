/*
 * An ImageView that, while progress mode is on, draws a translucent black mask over the unfinished
 * part of the image with a centred percentage on top. setNeedProgressAnim switches the mode and
 * restarts at 0, and setProgress updates the value. Both only invalidate, so onDraw repaints.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上传图片时显示进度的 ImageView：未完成部分盖一层半透明遮罩，中间显示百分比
 */
public class ProgressImageView extends ImageView {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mNeedProgressAnim;
    private int mProgress;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaskPaint.setColor(Color.parseColor("#80000000"));
        mTextPaint.setColor(Color.WHITE);
        // 14 scaled pixels, so the label follows the user's font size setting.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** 开始显示进度（从 0 开始）或结束显示 */
    public void setNeedProgressAnim(boolean needProgressAnim) {
        mNeedProgressAnim = needProgressAnim;
        mProgress = 0;
        invalidate();
    }

    /** @param progress 0..100 */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 120 shows 100%.
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mNeedProgressAnim) {
            return;
        }
        // The mask shrinks from the bottom up: at 30% on a 200 px high view it covers y 0..140.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - mProgress) / 100f, mMaskPaint);
        String text = mProgress + "%";
        // Dropping the baseline a third of the text size below the centre roughly centres the
        // digits vertically.
        canvas.drawText(text, (getWidth() - mTextPaint.measureText(text)) / 2,
                getHeight() / 2f + mTextPaint.getTextSize() / 3, mTextPaint);
    }
}
