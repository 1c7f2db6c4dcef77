/*
 * Declares how gift animations pass between view and presenter. GiftPresenter takes arriving gift
 * messages and send requests, and its onGiftAnimationEnd receives an OnGiftAnimationEndResult and
 * returns one. The fields of that result largely overlap the arguments Views.showAnimation
 * accepts, and a failed send reaches the view only as an int error code.
 */
package com.ksyun.android.ddlive.ui.liveplayer.contract;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;

public interface GiftContract {

    public interface Views{
        void showAnimation(OnGiftAnimationEndResult mResult, GiftItem giftItem, int openId, String senderName, String senderUrl, int leve, int animationId, int sequenceNum, int type, int giftNumber, int consume);
        void showSendGiftFailed(int errorCode);
    }

    public interface GiftPresenter{
        void onGiftArrival(final STGiftMsg rspMsg);
        void sendGift(GiftItem giftItem, int liveId, int consumeType);
        /**
         * The parameter and the return value share one type, so a caller can pass in the previous
         * result together with the animation's id, position, sequence number and type, and get
         * back a result to use next.
         */
        OnGiftAnimationEndResult onGiftAnimationEnd(OnGiftAnimationEndResult mResult,int animationId, int position, int sequenceNum, int type);
        void release();
    }
}
