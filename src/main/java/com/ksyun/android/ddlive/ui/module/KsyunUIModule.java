/*
 * Holds one process-wide page layout configuration, parsed by init from a JSON asset, and answers
 * lookups against it. Callers must run init first: until then every lookup returns null or 0. Each
 * lookup scans the page list for entries whose page URI equals the given one, then reads that
 * page's type or style, or searches its modules by tag, either the top-level modules or the
 * modules one level below them.
 */
package com.ksyun.android.ddlive.ui.module;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.ui.module.bean.UIModuleConfig;
import com.ksyun.android.ddlive.ui.module.bean.base.BaseStyle;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.utils.AssetsUtil;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.List;

/**
 * Function:不同模板之间配置可以通过该对象获取，只需要初始化一次
 */
public class KsyunUIModule {

    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * built.
     */
    private static volatile KsyunUIModule sInstance = null;
    private UIModuleConfig mUIModuleConfig;

    private KsyunUIModule() {

    }

    public static KsyunUIModule getInstance() {
        if (sInstance == null) {
            synchronized (KsyunUIModule.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // only the first to enter creates the instance.
                if (sInstance == null) {
                    sInstance = new KsyunUIModule();
                }
            }
        }
        return sInstance;
    }

    private boolean listNotNull(List<?> list) {
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    //根据pageUrl 和模块tag获取一级目录数据
    public ModuleItem getModuleItemByPageUriAndTagLevel1(String pageUri, String tag) {
        // An empty tag never matches, so it returns null without scanning.
        if (mUIModuleConfig == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        List<UIModuleConfig.PageListItem> pageList = mUIModuleConfig.getPageList();
        for (UIModuleConfig.PageListItem pageListItem : pageList) {
            // Pages are not unique by URI here: every page with this URI is searched, in list
            // order, and the first module whose tag matches wins.
            if (pageListItem.getPageUri().equals(pageUri)) {
                List<ModuleItem> itemList = pageListItem.getItems();
                for (ModuleItem item : itemList) {
                    if (tag.equals(item.getTag())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    //根据pageUrl 和模块tag获取二级目录数据
    public ModuleItem getModuleItemByPageUriAndTagLevel2(String pageUri,String tag) {
        if (mUIModuleConfig == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        List<UIModuleConfig.PageListItem> pageList = mUIModuleConfig.getPageList();
        for (UIModuleConfig.PageListItem pageListItem : pageList) {
            if (pageListItem.getPageUri().equals(pageUri)) {
                List<ModuleItem> itemList = pageListItem.getItems();
                for (ModuleItem item : itemList) {
                // Only the children of each top-level module are compared, never the top-level
                // module itself; for modules A(children B, C) and D(child C), tag C returns A's
                // child.
                for(ModuleItem item1:item.getItems()){
                    if(item1.getTag().equals(tag)){
                     return item1;
                 }
                }
                }

            }
        }
        return null;
    }

    public int getPageTypeByPageUri(String pageUri){
        if (mUIModuleConfig == null||mUIModuleConfig.getPageList()==null) {
            // 0 is returned both before init and when no page has this URI.
            return 0;
        }
        for (UIModuleConfig.PageListItem pageListItem : mUIModuleConfig.getPageList()) {
            if (pageListItem.getPageUri().equals(pageUri)) {
                return pageListItem.getPageType();
            }
        }
        return 0;
    }

    //根据pageUri获取页面样式
    public BaseStyle getPageStyleByPageUri(String pageUri) {
        if (mUIModuleConfig == null||mUIModuleConfig.getPageList()==null) {
            return null;
        }
        for (UIModuleConfig.PageListItem pageListItem : mUIModuleConfig.getPageList()) {
            if (pageListItem.getPageUri().equals(pageUri)) {
                 return pageListItem.getStyle();
            }
        }
        return null;
    }
    public UIModuleConfig getUIModuleConfig() {
        return mUIModuleConfig;
    }

    public void init(Context context) {
        // The asset file name comes from the "UI_TEMPLATE" preference, with the base URL value as
        // its default.
        String templateName = PreferencesUtil.getString("UI_TEMPLATE", GlobalConfig.getBaseUrl());
        String json = null;
        try {
            // A read failure is only printed, which leaves json null for the parse below.
            json = AssetsUtil.getJson(context,  templateName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces any earlier config, so calling init again reloads the template.
        mUIModuleConfig = GsonUtil.json2Bean(json, UIModuleConfig.class);
        KsyLog.d("UI_MODULE", String.valueOf(mUIModuleConfig));
    }
}
