/*
 * Wraps a list of STAnchorRecommendInfo entries, returned as the stored list or null if unset.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STQueryAnchorRecommendListRsp {
    private List<STAnchorRecommendInfo> AnchorRecommendList;

    public List<STAnchorRecommendInfo> getAnchorRecommendList() {
        return AnchorRecommendList;
    }
}
