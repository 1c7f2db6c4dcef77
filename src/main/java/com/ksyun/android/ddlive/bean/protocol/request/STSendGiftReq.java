/*
 * Names a gift, how many of it to send and the open id of the user who receives it.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * 送礼物
 */
public class STSendGiftReq {
    private int GiftId;
    private int GiftNum;
    private int ToOpenId;

    public STSendGiftReq(int giftId, int giftNum, int toOpenId) {
        GiftId = giftId;
        GiftNum = giftNum;
        ToOpenId = toOpenId;
    }
}
