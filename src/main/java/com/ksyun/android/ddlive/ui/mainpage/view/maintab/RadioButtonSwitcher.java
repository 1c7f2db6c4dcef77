/*
 * Static helpers that recolour shape drawables from a BaseStyle through SelectorUtil and set them
 * as a view's background or text colours. Each background setter uses setBackground on API 16 and
 * later and setBackgroundDrawable below that.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.utils.SelectorUtil;

public class RadioButtonSwitcher {
    /**
     * Tints the given drawable with the style's background colour and makes it the button's
     * background.
     */
    public static void setRDBackgroudColorByStyle(Button view,Drawable drawable,BaseStyle style){
        GradientDrawable DrawableText = SelectorUtil.changeShapeDrawableColor(style.getBgColorInt(), drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(DrawableText);
        } else {
            view.setBackgroundDrawable(DrawableText);
        }
    }

    /**
     * Same as the Button overload, but for a RelativeLayout.
     */
    public static void setRDBackgroudColorByStyle(RelativeLayout view,Drawable drawable,BaseStyle style){
        GradientDrawable DrawableText = SelectorUtil.changeShapeDrawableColor(style.getBgColorInt(), drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(DrawableText);
        } else {
            view.setBackgroundDrawable(DrawableText);
        }
    }

    public static void setRDBackgroudColorSelectorByStyle(RadioButton view,Drawable normalDrawable,Drawable pressedDrawable,BaseStyle style){
        // The normal drawable takes the style's background colour and the pressed one takes its
        // selected background colour. Both are passed, in that order, to
        // SelectorUtil.getStateListDrawable, which builds the state list.
        StateListDrawable drawable = SelectorUtil.getStateListDrawable(
                SelectorUtil.changeShapeDrawableColor(style.getBgColorInt(),
                        normalDrawable),
                SelectorUtil.changeShapeDrawableColor(style.getBgSelectColorInt(),
                        pressedDrawable));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setRDTextColorSelectorByStyle(RadioButton button,BaseStyle style){
        // The text colour list pairs the style's text colour with its selected text colour, in
        // that order.
        ColorStateList colors = SelectorUtil.setColorSelectorforText(
                style.getTxtColorInt(), style.getTxtSelectColorInt());
        button.setTextColor(colors);

    }

}
