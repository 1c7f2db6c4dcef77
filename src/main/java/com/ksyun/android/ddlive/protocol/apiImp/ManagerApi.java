/*
 * Room moderator operations. Each maps its arguments onto a request object and its own inherited
 * action constant, then calls exeRequestWithCookie with the caller's tag and callback.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.protocol.request.STOperRoomManagerReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryRoomUserIsManagerReq;
import com.ksyun.android.ddlive.bean.protocol.request.STRoomIdReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 房管：设置或取消房管、房管列表、是否为房管
 */
public class ManagerApi extends BaseModelApi {

    /**
     * @param operType 1 设置房管 4 取消房管
     */
    public static void OperRoomManager(String tag, int roomId, int openId, int operType, JsonResponseCallback callback) {
        exeRequestWithCookie(OperRoomManager, tag, new STOperRoomManagerReq(roomId, openId, operType), callback);
    }

    public static void queryManagerList(String tag, int roomId, JsonResponseCallback callback) {
        // The list query needs only the room id, so it uses the generic STRoomIdReq.
        exeRequestWithCookie(QueryRoomManagerList, tag, new STRoomIdReq(roomId), callback);
    }

    public static void queryRoomUserIsManager(String tag, int roomId, int openId, JsonResponseCallback callback) {
        // Checks one user, identified by openId, within the given room.
        exeRequestWithCookie(QueryRoomUserIsManager, tag, new STQueryRoomUserIsManagerReq(roomId, openId), callback);
    }
}
