/*
 * Builds selectors that show one drawable or colour normally and another when the view is checked,
 * pressed or selected. Both builders add the three selected states before an empty state set. The
 * first matching entry wins and the empty set matches every state, so this order is what lets the
 * selected look appear.
 */
package com.ksyun.android.ddlive.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按样式颜色生成背景和文字的选择器
 */
public class SelectorUtil {
    /**
     * Each row holds a single state, so any one of checked, pressed or selected is enough to pick
     * the selected look.
     */
    private static final int[][] SELECTED_STATES = {
            {android.R.attr.state_checked}, {android.R.attr.state_pressed}, {android.R.attr.state_selected}};

    /**
     * 把 shape drawable 改为指定填充色（先 mutate，不影响同一资源的其他使用者）
     */
    public static GradientDrawable changeShapeDrawableColor(int color, Drawable drawable) {
        GradientDrawable shape = (GradientDrawable) drawable.mutate();
        shape.setColor(color);
        return shape;
    }

    public static StateListDrawable getStateListDrawable(Drawable normal, Drawable selected) {
        StateListDrawable list = new StateListDrawable();
        for (int[] state : SELECTED_STATES) {
            list.addState(state, selected);
        }
        list.addState(new int[]{}, normal);
        return list;
    }

    public static ColorStateList setColorSelectorforText(int normalColor, int selectedColor) {
        // Three selected rows plus one default row, so both arrays have length 4 and index 3 holds
        // normalColor.
        int[][] states = new int[SELECTED_STATES.length + 1][];
        int[] colors = new int[states.length];
        for (int i = 0; i < SELECTED_STATES.length; i++) {
            states[i] = SELECTED_STATES[i];
            colors[i] = selectedColor;
        }
        states[SELECTED_STATES.length] = new int[]{};
        colors[SELECTED_STATES.length] = normalColor;
        return new ColorStateList(states, colors);
    }
}
