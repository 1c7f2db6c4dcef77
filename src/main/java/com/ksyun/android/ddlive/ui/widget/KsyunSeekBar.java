/*
 * A SeekBar whose setSeekBarEnable toggles touch input and opacity together.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 美颜参数调节条，可整体禁用（禁用时半透明）
 */
public class KsyunSeekBar extends SeekBar {
    public KsyunSeekBar(Context context) {
        super(context);
    }

    public KsyunSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KsyunSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSeekBarEnable(boolean enable) {
        setEnabled(enable);
        // 40% opacity marks the disabled state and enabling restores full opacity; calling
        // setEnabled alone would leave the alpha unchanged.
        setAlpha(enable ? 1f : 0.4f);
    }
}
