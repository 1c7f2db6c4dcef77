/*
 * Carries the state of one gift animation between the gift view and presenter: the gift itself,
 * the sender's id, name, URL and level, plus the sequence number, position, animationId, type and
 * consumeType. The fields are public and also have getters and setters, so both kinds of access
 * reach the same values. GiftContract.GiftPresenter.onGiftAnimationEnd takes this type and returns
 * it.
 */
package com.ksyun.android.ddlive.ui.liveplayer.contract;

import com.ksyun.android.ddlive.bean.business.GiftItem;

public class OnGiftAnimationEndResult {
    /**
     * These are three int codes, 0, 1 and 2. Nothing in this class reads them or assigns them to a
     * field, so their meaning rests with the calling code.
     */
    public static final int REMOVE = 0;
    public static final int NEW_ITEM = 1;
    public static final int CONTUINES = 2;
    public GiftItem giftItem;
    public int sequenceNum;
    public int position ;
    public int animationId;
    public int type;
    public int leve;//等级
    public int openId;
    public String senderName;
    public String senderUrl;
    public int consumeType;


    public int getAnimationId() {
        return animationId;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public GiftItem getGiftItem() {
        return giftItem;
    }

    public int getLeve() {
        return leve;
    }

    public int getOpenId() {
        return openId;
    }

    public int getPosition() {
        return position;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderUrl() {
        return senderUrl;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }


    public int getType() {
        return type;
    }

    public void setAnimationId(int animationId) {
        this.animationId = animationId;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void setLeve(int leve) {
        this.leve = leve;
    }

    public void setOpenId(int openId) {
        this.openId = openId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderUrl(String senderUrl) {
        this.senderUrl = senderUrl;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // With a gift present, the text shows its name, id and red-packet value, followed by
        // seqNum, position, animationId and type. Without a gift, for example sequenceNum 3,
        // position 1, animationId 7 and type 2 give "{giftItem=null, seqNum=3, position=1,
        // animationId=7, type=2}". Neither branch prints the sender fields or consumeType.
        if (giftItem != null) {
            return "{giftName=" + giftItem.getGiftName() + "giftId=" + giftItem.getGiftId() + "redPecket="+giftItem.getRedPacketSecret()+", seqNum=" + sequenceNum + ", position=" + position + ", animationId=" + animationId + ", type=" + type + '}';
        } else {
            return "{giftItem=" + giftItem + ", seqNum=" + sequenceNum + ", position=" + position + ", animationId=" + animationId + ", type=" + type + '}';
        }
    }
}
