/*
 * Wraps a list of MyReleaseInfo items; the field and getter are spelled VoddList, and callers must
 * use that name as written.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;

import java.util.List;

public class STGetMyVodListRsp {
    private List<MyReleaseInfo> VoddList;

    public List<MyReleaseInfo> getVoddList() {
        return VoddList;
    }
}
