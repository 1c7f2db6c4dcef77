/*
 * Builds request bodies for three replay calls (a broadcaster's replay page, the current user's
 * replay page and deleting one replay) and passes each to the inherited exeRequestWithCookie. Each
 * call also carries its endpoint constant, the caller's tag and the callback.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STDelMyVodReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetVodListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryListReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 回放列表和删除回放
 */
public class ReplayApi extends BaseModelApi {

    /**
     * openId picks whose replays are listed; startIndex and count page the list.
     */
    public static void queryAnchorReplayList(String tag, int openId, int startIndex, int count,
                                             JsonResponseCallback callback) {
        exeRequestWithCookie(QueryAnchorReplay, tag, new STGetVodListReq(openId, startIndex, count), callback);
    }

    public static void queryMyReplayList(String tag, int startIndex, int count, JsonResponseCallback callback) {
        exeRequestWithCookie(QueryReplayList, tag, new STQueryListReq(startIndex, count), callback);
    }

    public static void deleteReplay(String tag, int vodId, JsonResponseCallback callback) {
        exeRequestWithCookie(DeleteReplay, tag, new STDelMyVodReq(vodId), callback);
    }
}
