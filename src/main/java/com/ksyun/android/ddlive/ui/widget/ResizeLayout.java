/*
 * Infers soft keyboard visibility from its own height changes, which assumes the window resizes
 * for the keyboard. onSizeChanged compares the old and new height at the same width and reports
 * either show, with the height lost, or hide to the single registered listener.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度变化判断软键盘弹出与收起（窗口为 adjustResize 时）
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnkeyboardShowListener {
        /** 键盘弹出，height 为键盘高度 */
        void onKeyboardShow(int height);

        void onKeyboardHide();

        /** 键盘弹出后布局已完成 */
        void onKeyboardShowOver();
    }

    private OnkeyboardShowListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardShowListener(OnkeyboardShowListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout (old height 0) and width changes such as rotation, which are not
        // keyboard events.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // 高度变化超过屏幕高度的 1/4 才认为是键盘
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        // E.g. a 1920 px screen gives a threshold of 480; shrinking from 1800 to 1000 reports an
        // 800 px keyboard.
        if (oldh - h > threshold) {
            mListener.onKeyboardShow(oldh - h);
            // Posted so onKeyboardShowOver runs after the current layout pass; the listener is
            // checked again because it may be cleared in between.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onKeyboardShowOver();
                    }
                }
            });
        } else if (h - oldh > threshold) {
            mListener.onKeyboardHide();
        }
    }
}
