/*
 * A node in the template's module tree; a newly constructed item returns an empty items list
 * rather than null.
 */
package com.ksyun.android.ddlive.ui.module.bean.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面上的一个模块：tag标识，style样式，items为下一级模块
 */
public class ModuleItem {

    private String tag;
    private BaseStyle style;
    private List<ModuleItem> items = new ArrayList<>();

    public String getTag() {
        return tag;
    }

    public BaseStyle getStyle() {
        return style;
    }

    public List<ModuleItem> getItems() {
        return items;
    }
}
