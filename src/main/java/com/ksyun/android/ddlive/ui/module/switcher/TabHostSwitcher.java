/*
 * Fills the main tab host with three tabs and styles their icons from the UI template, falling
 * back to built-in selectors. It keeps the My tab's ImageView and style so that
 * changeMessageViewBg can later swap that icon by unread count. Tabs are added in the order Main,
 * Live, My, so the tag strings do not match tab indexes.
 */
package com.ksyun.android.ddlive.ui.module.switcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.TabMainFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.TabMyInfoFragment;
import com.ksyun.android.ddlive.ui.module.DrawableUtil;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.widget.KsyunFragmentTabHost;

/**
 * 首页底部标签：首页（tag "0"）、开播入口（tag "2"，点击交给开播监听，不切换页面）、我的（tag "1"）。
 * 图标取模板中ksyapp://route/main页面MainTab、LiveTab、MyTab模块的样式，没有配置时用默认图标；
 * MyTab的图标为"无未读,有未读"两个资源名
 */
public class TabHostSwitcher {

    private static final String PAGE_URI_MAIN = "ksyapp://route/main";

    /**
     * Kept for changeMessageViewBg, which may be called many times after construction.
     */
    private final ImageView mMyTabIv;
    /**
     * Null when the template has no MyTab module or that module has no style; the built-in
     * selectors are then used.
     */
    private final BaseStyle mMyTabStyle;

    public TabHostSwitcher(Context context, KsyunFragmentTabHost tabHost, View.OnClickListener startLiveListener) {
        LayoutInflater inflater = LayoutInflater.from(context);

        tabHost.addTab(tabHost.newTabSpec("0")
                        .setIndicator(tabView(inflater, "MainTab", R.drawable.ksyun_tab_main_selector)),
                TabMainFragment.class, null);

        View liveView = tabView(inflater, "LiveTab", R.drawable.ksyun_tab_main_selector);
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator(liveView), TabMainFragment.class, null);
        // Set after addTab, because the tab widget installs its own click listener on the
        // indicator when the tab is added; replacing it here is what keeps a tap from switching
        // pages.
        liveView.setOnClickListener(startLiveListener);

        View myView = tabView(inflater, "MyTab", R.drawable.ksyun_tab_my_selector);
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator(myView), TabMyInfoFragment.class, null);
        mMyTabIv = (ImageView) myView.findViewById(R.id.tab_img);
        mMyTabStyle = style("MyTab");
        // Applies the initial no-unread icon, which tabView skipped for MyTab.
        changeMessageViewBg(0);
    }

    /**
     * 有未读消息时"我的"标签显示未读图标
     */
    public void changeMessageViewBg(int unReadMsgCount) {
        if (mMyTabStyle != null) {
            ImageViewSwitcher.changeMessageViewByStyle(mMyTabIv, mMyTabStyle, unReadMsgCount);
        } else {
            // For example, a count of 3 picks the unread selector, and 0 or a negative count picks
            // the normal one.
            mMyTabIv.setImageResource(unReadMsgCount > 0 ? R.drawable.ksyun_tab_my_unread_selector
                    : R.drawable.ksyun_tab_my_selector);
        }
    }

    private View tabView(LayoutInflater inflater, String tag, int defaultIcon) {
        View view = inflater.inflate(R.layout.ksyun_live_main_tab_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.tab_img);
        BaseStyle style = style(tag);
        // MyTab is excluded because its icon holds two comma-separated names and is applied by
        // changeMessageViewBg instead.
        if (style != null && !"MyTab".equals(tag)) {
            ImageViewSwitcher.changeCommonViewByStyle(iv, style);
        } else {
            iv.setImageResource(defaultIcon);
        }
        return view;
    }

    private static BaseStyle style(String tag) {
        ModuleItem item = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1(PAGE_URI_MAIN, tag);
        return item == null ? null : item.getStyle();
    }
}
