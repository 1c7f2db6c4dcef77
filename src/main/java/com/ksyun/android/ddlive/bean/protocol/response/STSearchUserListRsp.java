/*
 * Wraps the list of STSearchUserInfo hits, returned as stored.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

public class STSearchUserListRsp {
    private List<STSearchUserInfo> SearchUserList;

    public List<STSearchUserInfo> getSearchUserList() {
        return SearchUserList;
    }
}
