/*
 * Inherits all drawing, clamping and colour setters from RoundProgressBar unchanged; the three
 * constructors only forward to the matching superclass constructors, so it can be inflated from
 * XML.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 连送礼物按钮外圈的倒计时圆环
 */
public class GiftRoundProgressBar extends RoundProgressBar {
    public GiftRoundProgressBar(Context context) {
        super(context);
    }

    public GiftRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
