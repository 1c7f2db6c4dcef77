/*
 * Sends a keyword user search as one STSearchUserListReq through the inherited
 * exeRequestWithCookie, paged by startIndex and count, with the result going to callback.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STSearchUserListReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 搜索用户
 */
public class SearchApi extends BaseModelApi {

    public static void doSearchUserList(String tag, String keyWord, int startIndex, int count,
                                        JsonResponseCallback callback) {
        exeRequestWithCookie(SearchUserList, tag, new STSearchUserListReq(keyWord, startIndex, count), callback);
    }
}
