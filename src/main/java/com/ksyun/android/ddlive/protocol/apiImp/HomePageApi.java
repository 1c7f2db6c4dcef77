/*
 * Queries a user's home page by openId and syncs messages of a given type from a snapshot
 * position. Each call goes through exeRequestWithCookie with a request object and the caller's tag
 * and callback.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STQueryHomepageInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSyncMessageReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 用户主页信息和消息同步
 */
public class HomePageApi extends BaseModelApi {

    public static void doQueryHomepageInfoReq(String tag, int openId, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryHomepage, tag, new STQueryHomepageInfoReq(openId), callback);
    }

    /**
     * snapshot为上次同步的位置，首次同步为空串
     */
    public static void doQuerySyncMessageReq(String tag, int msgType, String snapshot, JsonResponseCallback callback) {
        exeRequestWithCookie(SyncMessage, tag, new STSyncMessageReq(msgType, snapshot), callback);
    }
}
