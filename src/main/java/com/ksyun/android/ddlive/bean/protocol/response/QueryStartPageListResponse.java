/*
 * Wraps the list of StartPageInfo entries from the business package, returned as stored.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;

import java.util.List;

public class QueryStartPageListResponse {
    private List<StartPageInfo> StartPageList;

    public List<StartPageInfo> getStartPageList() {
        return StartPageList;
    }
}
