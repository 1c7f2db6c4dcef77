/*
 * Schedules gift animations for a live room onto two on-screen slots, and turns red-packet gifts
 * into dialogs. Gifts enter through onGiftArrival (room messages) or the sendGift success
 * callback. addToQueue wraps each one in a pending entry, and deQueueAnimation moves the first
 * eligible entry into a free slot through showAnimation, which hands it to the view. When the view
 * reports an end, onGiftAnimationEnd handles type 2 by refilling the same slot with the next combo
 * entry or another eligible entry; any other type frees the slot and dequeues. The queue, slots
 * and counter are shared state, and red-packet records are queued alongside for
 * showRedPacketDialog to consume.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.SendGiftResponse;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.GiftApi;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.GiftContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * description：
 * 礼物动画展示队列管理器, 以及礼物数据的处理与UI层的交互
 */

public class GiftPresenter implements GiftContract.GiftPresenter {
    /**
     * Pending entries in display order, filled by addToQueue. deQueueAnimation and
     * onGiftAnimationEnd remove entries from anywhere in the queue, not only the head.
     */
    private Queue<OnGiftAnimationEndResult> queue = new LinkedList<OnGiftAnimationEndResult>();//礼物队列
    /**
     * Red-packet records in arrival order. showRedPacketDialog takes the oldest one, whichever
     * gift triggered the call.
     */
    private Queue<MyRedPacket> redPacketItem = new LinkedList<MyRedPacket>();
    /**
     * Indexed by each entry's position, 0 or 1. showAnimation fills a slot, and onGiftAnimationEnd
     * replaces or clears it. findUnSequenceAnimation reads both slots to hold back duplicates.
     */
    private volatile OnGiftAnimationEndResult[] onScreenAnimation = new OnGiftAnimationEndResult[2];  //屏幕中礼物动画信息，最多两个
    /**
     * Incremented in showAnimation and decremented when a non-combo animation ends;
     * deQueueAnimation shows something only while it is below 2. A combo continuation reuses a
     * slot without changing it.
     */
    private volatile int screenAnimationCount = 0;//屏幕中礼物数量
    /**
     * Taken by the combo branch of onGiftAnimationEnd and around the queue update in the sendGift
     * success callback. init replaces the object during construction.
     */
    private Object mutex = new Object();
    /**
     * Used for the visitor-login lookup and the dialog list. showRedPacketDialog casts it to
     * LivePlayerNewActivity, and hideRedPacketDialog casts it to BaseRoomActivity.
     */
    private Activity mActivity;

    /**
     * Set by onDestroy; showAnimation checks it before calling the view.
     */
    private volatile boolean mDestroyed = false;

    /**
     * Cleared in onDestroy. Each use checks for null first, so HTTP callbacks that arrive after
     * destruction skip the UI updates.
     */
    private GiftContract.Views mGiftView;   //礼物逻辑，静态View

    private LivePlayerContract.TopView topView; //视频界面TopView
    private LivePlayerContract.BottomView bottomView;

    /**
     * Comes from the constructor. When false, showRedPacketDialog returns before any red-packet
     * record is consumed.
     */
    private volatile boolean mIsShowRedPacket = true; // 是否显示红包逻辑

    /**
     * Set true by addToQueue whenever a gift is queued; showRedPacketDialog requires it.
     */
    private volatile boolean mShowThisRoom;

    /**
     * Compared with the red packet's room id in showRedPacketDialog; a mismatch suppresses the
     * dialog.
     */
    private int mRoomId;

    /**
     * Red packets are shown by default here; the second constructor takes that flag explicitly.
     */
    public GiftPresenter(Activity activity, GiftContract.Views giftView, LivePlayerContract.TopView topView,
                         LivePlayerContract.BottomView bottomView, int roomId) {
        this.mActivity = activity;
        this.mGiftView = giftView;
        this.topView = topView;
        this.bottomView = bottomView;

        init();
        mIsShowRedPacket = true;
        mRoomId = roomId;
    }

    public GiftPresenter(Activity activity, GiftContract.Views giftView, LivePlayerContract.TopView topView,
                         LivePlayerContract.BottomView bottomView, boolean isShowRedPacket, int roomId) {
        this.mActivity = activity;
        this.mGiftView = giftView;
        this.topView = topView;
        this.bottomView = bottomView;
        init();
        mIsShowRedPacket = isShowRedPacket;
        this.mRoomId = roomId;
    }

    /**
     * Resets the destroyed flag, replaces the mutex and empties the pending queue. The slots,
     * counter and red-packet records are not touched here.
     */
    private void init() {
        KsyLog.d("GIFT", "gift presenter init:" + toString());
        mDestroyed = false;
        mutex = new Object();
        queue.clear();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isShowThisRoom() {
        return mShowThisRoom;
    }

    /**
     * Nulling the view references lets late network callbacks and animation calls skip the UI. The
     * queue and slots are not cleared here.
     */
    public void onDestroy() {
        mDestroyed = true;
        if (mGiftView != null) mGiftView = null;
        if(topView != null) topView = null;
        if(bottomView != null) bottomView = null;

        // Dismisses the red-packet dialogs that showRedPacketDialog registered with the activity.
        hideRedPacketDialog();
    }

    /**
     * 动画展示完成
     */
    @Override
    public synchronized OnGiftAnimationEndResult onGiftAnimationEnd(OnGiftAnimationEndResult giftEndResult,
                                                                    int animationId, int position, int type, int roomId) {
        // Returned as null unless the combo branch finds the slot occupied. For type 2 the result
        // tells the view what to play next in the same slot: a type 0 entry carrying only the
        // position means nothing is eligible.
        OnGiftAnimationEndResult onGiftAnimationEndResult = null;
        if (type == 2) {   //连击情况
            synchronized (mutex) {
                if (giftEndResult != null) {
                    KsyLog.d("GIFT", "OnGiftAnimationEndResult" + giftEndResult.toString());
                } else {
                    KsyLog.d("GIFT", ">>> giftEndResult is null");
                }

                //防止多次回调
                OnGiftAnimationEndResult oldAnimation = onScreenAnimation[position];
                if (oldAnimation == null) {
                    KsyLog.d("GIFT", "oldAnimation is null ,wrong position: " + position);
                } else {
                    OnGiftAnimationEndResult nextSequenceAnimation = null;
                    if (oldAnimation.getAnimationId() != animationId) {
                        KsyLog.d("GIFT", oldAnimation.getAnimationId() + "!=" + animationId + ",wrong position: " + position);
                    } else {
                        KsyLog.d("GIFT", ">>>" + oldAnimation.getGiftItem().getGiftName() + "展示完成 <<<");
                        // Picks the smallest sequence number above the finished one, from the same
                        // sender name and gift id. Example: the finished entry has sequence 3 and
                        // the queue holds 7, 5 and 4 for that sender and gift, so 4 is chosen and
                        // 5 and 7 wait for later ends.
                        for (OnGiftAnimationEndResult e : queue) {
                            //同一个人的同一礼物中，序号紧接着的下一个
                            if (e.getSenderName().equals(oldAnimation.getSenderName())
                                    && e.getGiftItem().getGiftId() == oldAnimation.getGiftItem().getGiftId() &&
                                    oldAnimation.sequenceNum < e.sequenceNum &&
                                    (nextSequenceAnimation == null || nextSequenceAnimation.sequenceNum > e.sequenceNum)) {
                                nextSequenceAnimation = e;
                            }
                        }
                    }

                    // The successor leaves the queue and takes over the slot as type 2, so
                    // screenAnimationCount stays the same.
                    if (nextSequenceAnimation != null) {
                        queue.remove(nextSequenceAnimation);
                        nextSequenceAnimation.setType(2);
                        onGiftAnimationEndResult = nextSequenceAnimation;
                        nextSequenceAnimation.setPosition(position);
                        onScreenAnimation[position] = nextSequenceAnimation;
                    } else {
                        // With no successor, the first eligible other entry moves into the same
                        // slot as type 1. The finished entry is still in this slot during the
                        // search, so entries with its sender and gift are skipped.
                        OnGiftAnimationEndResult unSequenceAnimation = findUnSequenceAnimation();
                        if (unSequenceAnimation != null) {
                            queue.remove(unSequenceAnimation);
                            unSequenceAnimation.setType(1);
                            onGiftAnimationEndResult = unSequenceAnimation;
                            onScreenAnimation[position] = unSequenceAnimation;
                            unSequenceAnimation.setPosition(position);
                        } else {
                            // When nothing is eligible, the slot keeps the finished entry and the
                            // view gets an empty type 0 result.
                            onGiftAnimationEndResult = new OnGiftAnimationEndResult();
                            onGiftAnimationEndResult.setType(0);
                        }
                        onGiftAnimationEndResult.setPosition(position);
                    }
                    KsyLog.d("GIFT", "onGiftAnimationEnd:" + onGiftAnimationEndResult.toString());
                }
            }
        } else {
            // A non-combo end frees the slot and lowers the count before the next entry is
            // dequeued for the given room. This branch returns null.
            onScreenAnimation[position] = null;

            screenAnimationCount--;
            deQueueAnimation(roomId);
        }

        return onGiftAnimationEndResult;
    }

    /**
     * @param giftMsg
     * @comment 礼物到达直播间（礼物消息）
     */
    @Override
    public void onGiftArrival(STGiftMsg giftMsg) {
        //自己的礼物只展示闪星礼物
        if (giftMsg != null && giftMsg.getOpenId() != UserInfoManager.getUserInfo().getUserId()) {
            // A gift from another user is always processed. The current user's own gift passes
            // only with consume type 6, because gifts sent through sendGift are already queued by
            // its callback. A null message returns at once.
            LogUtil.d("GIFT", "GiftPresenter->onGiftArrival:" + giftMsg.toString());
        } else {
            if (giftMsg != null) {
                if (giftMsg.getConsumeType() != 6) {    //非闪星礼物
                    return;
                }
            } else
                return;
        }


        // The message's gift type is looked up in the cached gift map. An unknown id triggers a
        // list refresh, and the message is dropped.
        GiftItem giftItem = UserInfoManager.getAllGiftMap().get((long) giftMsg.getGiftType());//获取礼物基本信息
        if (giftItem != null) {
            // For animation type 2 with no local file, only a download is started, chosen by the
            // shown type. The gift is neither queued nor shown for this message.
            if (giftItem.getGiftAnimationType() == 2
                    && !FileUtil.exists(giftItem.getLocalUri())) {
                switch (giftItem.getGiftShownType()) {
                    case 1:
                        if (!FileUtil.exists(giftItem.getLocalKeyFrameUri())) {
                            LogUtil.d("GIFT", "GiftPresenter->onGiftArrival:资源不存在" + giftItem.getLocalKeyFrameUri());
                            GiftManager.downloadGiftAnimResource(giftItem, 3);
                        }
                        break;
                    case 2:
                        if (!FileUtil.exists(giftItem.getLocalUri())) {
                            LogUtil.d("GIFT", "GiftPresenter->onGiftArrival:资源不存在" + giftItem.getLocalUri());
                            GiftManager.downloadGiftAnimResource(giftItem, 1);
                        }
                        break;
                    case 3:
                        if (!FileUtil.exists(giftItem.getLocalLottieUri())) {
                            LogUtil.d("GIFT", "GiftPresenter->onGiftArrival:资源不存在" + giftItem.getLocalLottieUri());
                            GiftManager.downloadGiftAnimResource(giftItem, 4);
                        }
                        break;
                }
            } else {
                //所有动图
                if (!FileUtil.exists(giftItem.getLocalSetUri())) {
                    KsyLog.d("GIFT", "--->资源不存在" + giftItem.getLocalSetUri());
                    GiftManager.downloadGiftAnimResource(giftItem, 0);
                }

                // The secret is written onto the GiftItem taken from the map. addToQueue reads it
                // right after to place the entry ahead of plain gifts.
                giftItem.setRedPacketSecret(giftMsg.getRedPacketSecret());
                KsyLog.d("GIFT", "###红包礼物口令：" + giftMsg.getRedPacketSecret());
                if (!TextUtils.isEmpty(giftMsg.getRedPacketSecret())) {
                    // Only a non-empty secret creates a red-packet record, which
                    // showRedPacketDialog consumes later in arrival order.
                    MyRedPacket rpItem = new MyRedPacket(giftMsg.getRedPacketSecret(), giftMsg.RoomId, giftMsg.getUserName());
                    redPacketItem.add(rpItem);
                }
                // Only gifts whose continue-send flag is 1 use the message's combo count as
                // sequence number; others use 1. Example: ContiniousTimes 5 on such a gift gives
                // sequence 5, which onGiftAnimationEnd orders against other entries from the same
                // sender and gift.
                addToQueue(giftItem, (giftItem.getIsContinueSend() == 1) ? giftMsg.ContiniousTimes : 1, giftMsg.getUserName(), giftMsg.getImageUrl(),
                        giftMsg.OpenId, giftMsg.getLevel(), giftMsg.getConsumeType());
                // Starts the entry at once if a slot is free; otherwise it waits for an animation
                // end.
                deQueueAnimation(giftMsg.getRoomId());

            }
        } else {//礼物信息缺失
            GiftManager.refreshGiftList();
        }
    }

    @Override
    public void release() {
        // Clears only the pending queue; the slots, counter and red-packet records remain.
        queue.clear();
    }

    /**
     * The queues, count and the two slots are reset. The slots are logged before they are cleared.
     */
    public void resetGiftQueue() {
        for (int i = 0; i < onScreenAnimation.length; i++) {
            if (onScreenAnimation[i] == null) {
                KsyLog.d("GIFT", "==== onScreenAnimation[" + i + "] is null");
            } else {
                KsyLog.d("GIFT", "==== onScreenAnimation[" + i + "] " + onScreenAnimation[i].toString());
            }
            onScreenAnimation[i] = null;
        }
        KsyLog.d("GIFT", "清空 onScreenAnimation");
        queue.clear();
        redPacketItem.clear();
        screenAnimationCount = 0;
    }


    /**
     * @param giftItem
     * @param openId
     * @param sequenceNum
     * @comment 送礼
     */
    @Override
    public void sendGift(final GiftItem giftItem, final int openId, final int sequenceNum) {
        // A null item sends nothing and reports nothing.
        if (giftItem != null) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event", "type", giftItem.getGiftName());
            // Sends one unit of the gift to openId. The animation is queued only from the success
            // callback, using the caller's sequenceNum.
            GiftApi.sendGift("gift_tag", giftItem.getGiftId(), 1, openId, new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The status becomes 1 on any server response, even a business failure;
                    // onFailure sets 2.
                    UserInfoManager.setmSendGiftStatus(1);
                    BaseResponse baseResponse = BaseParser.parseJsonObject(response, SendGiftResponse.class);
                    int lastIncomeMoneys = 0;
                    UserInfo userInfo = UserInfoManager.getUserInfo();
                    if (baseResponse.isSuccess()) {    //送礼物成功
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type", "success");
                        KsyLog.d("GIFT", "送礼 onSuccess:" + response.toString());
                        SendGiftResponse sendGiftResponse = (SendGiftResponse) baseResponse.getRspObject();
                        if (giftItem.getGiftFictitiousPrice() == 0) {   //免费礼物
                            //发送免费礼物数量刷新消息
                            EventBus.getDefault().post(
                                    new KsyunEventBus.EventFreeGiftNumRefrensh(1, giftItem, sendGiftResponse.getCurFreeGiftNum()));
                        }

                        // Held so the queue update cannot interleave with the combo branch of
                        // onGiftAnimationEnd, which takes the same lock. Own gifts use the current
                        // room id and consume type 0.
                        synchronized (mutex) {
                            giftItem.setRedPacketSecret(sendGiftResponse.getRedPacketSecret());
                            KsyLog.d("GIFT", "###红包礼物口令：" + sendGiftResponse.getRedPacketSecret());
                            if (!TextUtils.isEmpty(sendGiftResponse.getRedPacketSecret())) {
                                MyRedPacket rpItem = new MyRedPacket(sendGiftResponse.getRedPacketSecret(), UserInfoManager.getCurrentRoomId(), userInfo.getUserName());
                                redPacketItem.add(rpItem);
                            }
                            addToQueue(giftItem, sequenceNum, userInfo.getUserName(), userInfo.getAvatarUrl(),
                                    userInfo.getUserId(), userInfo.getLevel(), 0);
                            deQueueAnimation(UserInfoManager.getCurrentRoomId());
                        }

                        // The charm value goes to the top view and the remaining diamonds are
                        // stored on the user info. With no response object, the top view receives
                        // 0.
                        if (sendGiftResponse != null) {
                            lastIncomeMoneys = sendGiftResponse.getCharmValue();
                            LogUtil.d("GIFT", "GiftPresenter->onSuccess:剩余钻数:" + sendGiftResponse.getLastDiamonds());
                            userInfo.setUserDiamond(sendGiftResponse.getLastDiamonds());
                        } else {
                            KsyLog.e("giftRep == null ");
                        }

                        //刷新顶部云票数量
                        if (topView != null) topView.onCloudTicketNumberArrival(lastIncomeMoneys);

                        //显示送礼评论
                        if (bottomView != null) bottomView.showGiftComment(giftItem);

                        //发送钱币刷新消息
                        EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney());
                    } else {
                        KsyLog.d("EVERY_DAY_TASK", "baseResponse = " + baseResponse.failMsg());
                        // For this code, the UI feedback and balance refresh run only while
                        // mGiftView is still set. Free gifts refresh their count through the
                        // bottom view instead of the gift view.
                        if (baseResponse.getErrNo() == 3001) {   //钱币不足
                            if (mGiftView != null) { //刷新 礼物 界面View中的显示
                                if (giftItem.getGiftFictitiousPrice() == 0) {//免费礼物
                                    if (bottomView != null) {
                                        bottomView.doGetFreeGiftNum();
                                        bottomView.showErrorMsg(baseResponse.failMsg());
                                        bottomView.reSetButtom();
                                    }
                                } else {
                                    mGiftView.showSendGiftFailed(1);
                                }

                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type",
                                        "failure", "failure_reason", ErrorTypeUtil.getErrorHint
                                                (KsyunLiveClient.sApplicationContext, baseResponse.getErrNo()));
                                //刷新钱币余额
                                EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney(1));
                            }
                        } else if (baseResponse.getErrNo() == 5013) {//礼物列表已变动
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type",
                                    "failure", "failure_reason", ErrorTypeUtil.getErrorHint
                                            (KsyunLiveClient.sApplicationContext, baseResponse.getErrNo()));
                            // The gift list is reloaded, and no failure is shown to the user.
                            GiftManager.refreshGiftList();
                        } else {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type",
                                    "failure", "failure_reason", ErrorTypeUtil.getErrorHint
                                            (KsyunLiveClient.sApplicationContext, baseResponse.getErrNo()));
                            //其它异常
                            if (mGiftView != null) {
                                // Other errors show failure 2 and refresh the balance, again only
                                // while the view is still set.
                                mGiftView.showSendGiftFailed(2);
                                //刷新钱币余额
                                EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    // A network-level failure is reported, sets status 2 and shows the same
                    // failure display as other errors.
                    LogUtil.e("sendGift", "onFailed" + openId);
                    KsyLog.d("EVERY_DAY_TASK", "ksvcHttpError.getMessage() = " + error.getMessage());
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result",
                            "type", "failure", "failure_reason",
                            ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                    UserInfoManager.setmSendGiftStatus(2);
                    if (mGiftView != null) {
                        mGiftView.showSendGiftFailed(2);
                    }
                }
            });
        }
    }


    /**
     * Wraps the gift and sender data in a new entry and inserts it. Marking the room as showing
     * gifts is what later lets showRedPacketDialog proceed.
     */
    private void addToQueue(GiftItem giftItem, int sequenceNum, String name, String url,
                            int openId, int level, int consumeType) {
        mShowThisRoom = true;

        KsyLog.d("GIFT", "addToQueue:" + giftItem.getGiftName());
        OnGiftAnimationEndResult onGiftAnimationEndResult = new OnGiftAnimationEndResult();
        onGiftAnimationEndResult.setGiftItem(giftItem);
        // The id is the current time shifted right by 15 bits (units of 32768 ms) plus a random 0
        // to 19. Two gifts queued within the same 32768 ms window therefore differ only by the
        // random part; onGiftAnimationEnd compares this id with the one the view reports.
        onGiftAnimationEndResult.setAnimationId((int) (System.currentTimeMillis() >> 15) + (int) (Math.random() * 20));
        onGiftAnimationEndResult.setSenderName(name);
        onGiftAnimationEndResult.setSenderUrl(url);
        onGiftAnimationEndResult.setSequenceNum(sequenceNum);
        onGiftAnimationEndResult.setOpenId(openId);
        onGiftAnimationEndResult.setLeve(level);
        onGiftAnimationEndResult.setConsumeType(consumeType);

        if (queue.size() <= 0) {
            queue.add(onGiftAnimationEndResult);
        } else {
            // Plain gifts, and any gift into an empty queue, go to the tail.
            if (TextUtils.isEmpty(giftItem.getRedPacketSecret())) {
                queue.add(onGiftAnimationEndResult);
            } else {
                //红包礼物排在已有红包礼物之后、普通礼物之前
                Queue<OnGiftAnimationEndResult> tempQueue1 = new LinkedList<OnGiftAnimationEndResult>();
                Queue<OnGiftAnimationEndResult> tempQueue2 = new LinkedList<OnGiftAnimationEndResult>();
                for (OnGiftAnimationEndResult m : queue) {
                    if (!TextUtils.isEmpty(m.getGiftItem().getRedPacketSecret())) {
                        tempQueue1.add(m);
                    } else {
                        tempQueue2.add(m);
                    }
                }
                queue.clear();
                if (!tempQueue1.isEmpty()) {
                    queue.addAll(tempQueue1);
                }
                queue.add(onGiftAnimationEndResult);
                queue.addAll(tempQueue2);
            }
        }
    }

    //从礼物动画队列中取出动画
    private void deQueueAnimation(int roomId) {
        OnGiftAnimationEndResult onGiftAnimationEndResult = null;
        // Does nothing while two animations are counted on screen; the entry then waits for
        // onGiftAnimationEnd.
        if (screenAnimationCount < 2) {
            OnGiftAnimationEndResult unSequenceAnimation = findUnSequenceAnimation();
            if (unSequenceAnimation != null) {
                queue.remove(unSequenceAnimation);
            }
            onGiftAnimationEndResult = unSequenceAnimation;

            if (onGiftAnimationEndResult != null) {
                //安排动作位置
                for (int i = onScreenAnimation.length - 1; i >= 0; i--) {
                    if (onScreenAnimation[i] == null) {
                        onGiftAnimationEndResult.setPosition(i);
                        break;
                    } else {
                        KsyLog.d("GIFT", "onScreenAnimation[position] != null");
                    }
                }
                showAnimation(onGiftAnimationEndResult, roomId);
            }
        }
    }

    //找到一个默认的最早的动画
    private OnGiftAnimationEndResult findUnSequenceAnimation() {
        // Returns the earliest queue entry that passes both checks, or null. Skipped entries stay
        // in place for later calls.
        for (OnGiftAnimationEndResult l : queue) {
            //跳过屏幕上正在展示的同一用户的同一礼物
            if ((onScreenAnimation[1] != null &&
                    onScreenAnimation[1].getSenderName().equals(l.getSenderName()) &&
                    onScreenAnimation[1].getGiftItem().getGiftId() == l.getGiftItem().getGiftId()) ||
                    (onScreenAnimation[0] != null &&
                            onScreenAnimation[0].getSenderName().equals(l.getSenderName()) &&
                            onScreenAnimation[0].getGiftItem().getGiftId() == l.getGiftItem().getGiftId())) {
                continue;
            }

            //屏幕上已有连击展示
            if (l.getGiftItem().getGiftAnimationType() == 2 &&
                    (onScreenAnimation[0] != null && onScreenAnimation[0].getGiftItem().getGiftAnimationType() == 2 ||
                            onScreenAnimation[1] != null && onScreenAnimation[1].getGiftItem().getGiftAnimationType() == 2)) {
                continue;
            }

            KsyLog.d("GIFT", "findUnSequenceAnimation：" + l.getGiftItem().getGiftName());
            return l;
        }
        return null;
    }

    private void showAnimation(OnGiftAnimationEndResult onGiftAnimationEndResult, int roomId) {
        LogUtil.d("GIFT", "GiftPresenter->showAnimation:" + onGiftAnimationEndResult.toString());
        // The slot and counter are updated even after destruction; only the view call is skipped.
        screenAnimationCount++;
        onScreenAnimation[onGiftAnimationEndResult.position] = onGiftAnimationEndResult;

        KsyLog.d("GIFT", onGiftAnimationEndResult.position + "<>" + onScreenAnimation[onGiftAnimationEndResult.position].toString());
        if (mGiftView != null && !mDestroyed) {
            mGiftView.showAnimation(onGiftAnimationEndResult, onGiftAnimationEndResult.getGiftItem(),
                    onGiftAnimationEndResult.getSequenceNum(), onGiftAnimationEndResult.getSenderName(),
                    onGiftAnimationEndResult.getSenderUrl(), onGiftAnimationEndResult.getPosition(),
                    onGiftAnimationEndResult.getAnimationId(),
                    onGiftAnimationEndResult.getOpenId(), onGiftAnimationEndResult.getLeve(), roomId,
                    onGiftAnimationEndResult.getConsumeType());
        }
    }

    public void setShowThisRoom(boolean showThisRoom) {
        this.mShowThisRoom = showThisRoom;
    }

    public void showRedPacketDialog(GiftItem giftItem, int rpRoomId, String rpSenderName) {
        KsyLog.d("GIFT", "showRedPacketDialog  ......  ");
        //取消弹窗行为
        if (GlobalConfig.isDebug() && VisitorLoginManager.getInstance(mActivity).isLoggedIn()) {
            KsyLog.d("GIFT", "嵌入式 游客模式 不显示红包");
            return;
        }

        if (giftItem == null) {
            KsyLog.d("GIFT", "gift item is null");
            return;
        } else if (TextUtils.isEmpty(giftItem.getRedPacketSecret())) {
            KsyLog.d("GIFT", "红包口令 is null" + giftItem.getRedPacketSecret());
            return;
        }

        // Both the constructor flag and the room flag set by addToQueue must be true.
        if (!mIsShowRedPacket || !mShowThisRoom) {
            KsyLog.d("GIFT", "mIsShowRedPacket:" + mIsShowRedPacket + " ,mShowThisRoom:" + mShowThisRoom);
            return;
        }

        if (mRoomId != rpRoomId) {
            KsyLog.d("GIFT", "当前房间" + mRoomId + ",发红包房间" + rpRoomId);
            return;
        }

        KsyLog.d("RED_PACKET", "开抢:" + rpSenderName + "的红包, 房间" + rpRoomId);
        // The oldest record is removed even if the dialog is not shown below. The dialog uses that
        // record's secret, room and sender, not this method's parameters.
        MyRedPacket rpItem = redPacketItem.poll();
        if (mActivity != null && rpItem != null) {
            KsyLog.d("GIFT", "###>>>抢红包礼物口令：" + rpItem.rpSecret);
            List<Dialog> redPacketDialogs = ((LivePlayerNewActivity) mActivity).getRedPacketDialogs();
            // The dialog is shown only when the activity's list exists and its like-heart flag is
            // set. It is added to the list so that hideRedPacketDialog can dismiss it on destroy.
            if (redPacketDialogs != null && ((LivePlayerNewActivity) mActivity).isShowLikeHeartFlag()) {
                Dialog dialog = DialogUtil.getInstants(mActivity).showRedPacketDialog(rpItem.rpSecret, rpItem.rpRoomId, rpItem.rpSenderName);
                redPacketDialogs.add(dialog);
            } else {
                KsyLog.d("GIFT", "dialogs is null or isShowLikeHeartFlag:" +
                        ((LivePlayerNewActivity) mActivity).isShowLikeHeartFlag());
            }
        } else {
            KsyLog.d("GIFT", "mActivity is null or rpItem is null");
        }
    }

    private void hideRedPacketDialog() {
        if (mActivity != null) {
            // mActivity must be a BaseRoomActivity for this cast.
            List<Dialog> dialogs = ((BaseRoomActivity) mActivity).getRedPacketDialogs();
            // Dismisses each non-null dialog but leaves the list itself unchanged.
            if (dialogs != null && !dialogs.isEmpty()) {
                for (Dialog d : dialogs) {
                    if (d != null) {
                        d.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Holds one red packet's secret, room and sender. It is created in onGiftArrival or the
     * sendGift callback, and showRedPacketDialog consumes it once.
     */
    private class MyRedPacket {
        public String rpSecret;
        public int rpRoomId;
        public String rpSenderName;

        public MyRedPacket(String rpSecret, int rpRoomId, String rpSenderName) {
            this.rpSecret = rpSecret;
            this.rpRoomId = rpRoomId;
            this.rpSenderName = rpSenderName;
        }
    }
}
