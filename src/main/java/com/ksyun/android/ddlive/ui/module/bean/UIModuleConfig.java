/*
 * Holds a parsed UI template: a module type, shared properties, and a list of pages. Each page
 * carries a route URI, a page type, a style and a tree of ModuleItem entries. The collections and
 * commonProperty start as empty instances, so a newly constructed config returns non-null values
 * from its getters.
 */
package com.ksyun.android.ddlive.ui.module.bean;

import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * UI模板（assets下KSYUIModule_x.json）：模板类型、公共属性和各页面配置
 */
public class UIModuleConfig {

    private int moduleType;
    private CommonProperty commonProperty = new CommonProperty();
    private List<PageListItem> pageList = new ArrayList<>();

    public int getModuleType() {
        return moduleType;
    }

    public CommonProperty getCommonProperty() {
        return commonProperty;
    }

    public List<PageListItem> getPageList() {
        return pageList;
    }

    @Override
    public String toString() {
        // Reports only the number of pages, not their contents.
        return "UIModuleConfig{moduleType=" + moduleType + ", h5PageType=" + commonProperty.getH5PageType()
                + ", pages=" + pageList.size() + "}";
    }

    public static class CommonProperty {
        private int h5PageType;

        public int getH5PageType() {
            return h5PageType;
        }
    }

    /**
     * 一个页面：pageUri对应路由地址，pageType选择布局，items为页面上各模块
     */
    public static class PageListItem {
        private String pageUri;
        private int pageType;
        private BaseStyle style;
        /**
         * Top-level modules of the page; each may nest further modules through its own items.
         */
        private List<ModuleItem> items = new ArrayList<>();

        public String getPageUri() {
            return pageUri;
        }

        public int getPageType() {
            return pageType;
        }

        public BaseStyle getStyle() {
            return style;
        }

        public List<ModuleItem> getItems() {
            return items;
        }
    }
}
