/*
 * Recolors a button's shape background from a style: one method uses the style's normal background
 * color and the other its selected color. Both apply the recolored drawable with the setter the
 * running platform supports.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.Button;

import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.utils.SelectorUtil;

public class ButtonSwitcher {
    
    public static void setRDBackgroudColorByStyle(Button button, Drawable drawable, BaseStyle style) {
        GradientDrawable rdGradientDrawable = SelectorUtil.changeShapeDrawableColor(style.getBgColorInt(), drawable);
        // setBackground exists only from API 16 (Jelly Bean), so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(rdGradientDrawable);
        } else {
            button.setBackgroundDrawable(rdGradientDrawable);
        }
    }
    
    public static void setRDBackgroudSelectColorByStyle(Button button, Drawable drawable, BaseStyle style) {
        GradientDrawable rdGradientDrawable = SelectorUtil.changeShapeDrawableColor(style.getBgSelectColorInt(), drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(rdGradientDrawable);
        } else {
            button.setBackgroundDrawable(rdGradientDrawable);
        }
    }
}
