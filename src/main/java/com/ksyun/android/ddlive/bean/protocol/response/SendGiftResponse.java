/*
 * Reply to sending a gift: the free-gift count, a red-packet secret, the charm value and the
 * diamonds left, set only by parsing and read through getters.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class SendGiftResponse {
    private int CurFreeGiftNum;
    private String RedPacketSecret;
    private int CharmValue;
    private int LastDiamonds;

    public int getCurFreeGiftNum() {
        return CurFreeGiftNum;
    }

    public String getRedPacketSecret() {
        return RedPacketSecret;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public int getLastDiamonds() {
        return LastDiamonds;
    }
}
