/*
 * Wraps the user's list of CoverPicUrlInfo entries; the getter returns the stored list, which is
 * null if never set.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class GetMyCoverPicResponse {
    private List<CoverPicUrlInfo> CoverPicUrlList;

    public List<CoverPicUrlInfo> getCoverPicUrlList() {
        return CoverPicUrlList;
    }
}
