/*
 * Gift requests: each method wraps its arguments in a request object and passes it to
 * exeRequestWithCookie from BaseModelApi with an API constant, the caller's tag and the callback
 * that receives the JSON reply or an ApiError.
 */
package com.ksyun.android.ddlive.gift;

import com.ksyun.android.ddlive.bean.protocol.request.STGrabPacketReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSendGiftReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;

/**
 * 送礼物和抢红包
 */
public class GiftApi extends BaseModelApi {

    public static void sendGift(String tag, int giftId, int giftNum, int toOpenId, JsonResponseCallback callback) {
        exeRequestWithCookie(SendGift, tag, new STSendGiftReq(giftId, giftNum, toOpenId), callback);
    }

    public static void grabRedPacket(String tag, String secret, int roomId, JsonResponseCallback callback) {
        exeRequestWithCookie(GrabRedPacket, tag, new STGrabPacketReq(secret, roomId), callback);
    }

    public static void queryGiftList(String tag, JsonResponseCallback callback) {
        // Sends no request body, using the overload without a request object.
        exeRequestWithCookie(QueryGiftList, tag, callback);
    }
}
