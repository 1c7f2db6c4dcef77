/*
 * Keeps style values as the template's raw strings and converts each color on every getter call
 * through one shared parser. Icon names are returned unchanged for lookup elsewhere.
 */
package com.ksyun.android.ddlive.ui.module.bean.base;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 模块样式：颜色为"#RRGGBB"或"#AARRGGBB"，未配置时取值-1；
 * 图标为drawable或mipmap资源名，多个状态时以逗号分隔
 */
public class BaseStyle {

    private String bgColor;
    private String bgSelectColor;
    private String txtColor;
    private String txtSelectColor;
    private String icon;
    private String iconSelect;

    public int getBgColorInt() {
        return parse(bgColor);
    }

    public int getBgSelectColorInt() {
        return parse(bgSelectColor);
    }

    public int getTxtColorInt() {
        return parse(txtColor);
    }

    public int getTxtSelectColorInt() {
        return parse(txtSelectColor);
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    /**
     * An empty value and any string Color.parseColor rejects both become -1; for example,
     * "#80FF0000" parses to 0x80FF0000, but "red1" gives -1.
     */
    private static int parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
