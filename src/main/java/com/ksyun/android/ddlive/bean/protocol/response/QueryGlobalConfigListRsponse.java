/*
 * Wraps the list of GlobalConfigInfo entries; the getter returns the stored list itself.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class QueryGlobalConfigListRsponse {
    private List<GlobalConfigInfo> GlobalConfigList;

    public List<GlobalConfigInfo> getGlobalConfigList() {
        return GlobalConfigList;
    }
}
