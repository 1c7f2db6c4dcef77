/*
 * Tints a background drawable with a BaseStyle's background colour through SelectorUtil and sets
 * it on a RadioGroup with setBackgroundDrawable.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RadioGroup;

import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.utils.SelectorUtil;

public class RadioGroupSwitcher {
    public static void setRadioGroupBackGroudByBaseStyle(RadioGroup view,Drawable background,BaseStyle style){
        GradientDrawable drawable = SelectorUtil.changeShapeDrawableColor(style.getBgColorInt(),background);
        view.setBackgroundDrawable(drawable);
    }
}
