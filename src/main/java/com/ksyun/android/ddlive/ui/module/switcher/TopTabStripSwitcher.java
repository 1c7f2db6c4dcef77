/*
 * Applies template styles to the main page's top strip and its two buttons once, in the
 * constructor, and keeps no reference to the views afterwards.
 */
package com.ksyun.android.ddlive.ui.module.switcher;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.widget.PagerSlidingTabStrip;

/**
 * 首页顶部标签栏：按模板中ksyapp://route/main页面TopStrip、SearchButton、RankButton模块的样式
 * 设置标签栏背景和搜索、排行榜按钮；没有配置的部分保持布局原样
 */
public class TopTabStripSwitcher {

    private static final String PAGE_URI_MAIN = "ksyapp://route/main";

    public TopTabStripSwitcher(Context context, PagerSlidingTabStrip indicator, LinearLayout stripLl,
                               ImageView searchIv, ImageView rankListIv) {
        BaseStyle stripStyle = style("TopStrip");
        // -1 marks a missing or unparsable color, so the strip then keeps its layout background;
        // the same color goes to both the container and the tab strip so that they match.
        if (stripStyle != null && stripStyle.getBgColorInt() != -1) {
            stripLl.setBackgroundColor(stripStyle.getBgColorInt());
            indicator.setBackgroundColor(stripStyle.getBgColorInt());
        }
        BaseStyle searchStyle = style("SearchButton");
        // Without a SearchButton or RankButton style, the layout's own button images stay.
        if (searchStyle != null) {
            ImageViewSwitcher.changeCommonViewByStyle(searchIv, searchStyle);
        }
        BaseStyle rankStyle = style("RankButton");
        if (rankStyle != null) {
            ImageViewSwitcher.changeCommonViewByStyle(rankListIv, rankStyle);
        }
    }

    /**
     * Returns null when the main page has no level-one module with that tag.
     */
    private static BaseStyle style(String tag) {
        ModuleItem item = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1(PAGE_URI_MAIN, tag);
        return item == null ? null : item.getStyle();
    }
}
