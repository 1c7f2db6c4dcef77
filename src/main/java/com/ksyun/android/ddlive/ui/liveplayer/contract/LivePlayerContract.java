/*
 * Declares the interfaces that split the live and replay player screen into parts. Views and
 * RoomPresenter cover room state, comments and relations; PlayerViews and PlayerPresenter cover
 * the video surface and playback; TopView and BottomView cover the upper and lower overlays;
 * MediumView covers gifts. Many incoming server messages (the ST*Msg types) are declared on
 * RoomPresenter with a dispatchId and again on TopView or BottomView, so a message can enter at
 * the presenter and be handed to the overlay that shows it. Only interfaces are declared here: no
 * state is held, and any required call order is left to the implementers.
 */
package com.ksyun.android.ddlive.ui.liveplayer.contract;

import android.view.View;
import android.view.Window;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.message.STAllRoomBroadcastMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STEndLiveMsg;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.message.STLiveStateMsg;
import com.ksyun.android.ddlive.bean.message.STOutRoomMsg;
import com.ksyun.android.ddlive.bean.message.STRedPacketGrabedMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomBroadCastMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.message.STRoomManagerMsg;
import com.ksyun.android.ddlive.bean.message.STRoomUserLevelupMsg;
import com.ksyun.android.ddlive.bean.message.STShareRoomMsg;
import com.ksyun.android.ddlive.bean.message.STSystemMsg;
import com.ksyun.android.ddlive.bean.message.STUserCommentForbiddenMsg;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STFreeGiftNumInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.widget.QueryRelationCallback;

import java.util.List;

public interface LivePlayerContract {

    /**
     * Screen-side callbacks for the room. They report the outcome of joining or preparing the
     * room, playback address changes, pause states, live-over markers and navigation.
     */
    public interface Views {
        void onRoomOwnerLeave(EndLiveResponse msg);

        void onRoomPrepareReady(String roomOwnerUrl);

        void onRoomPrepareFailure(ApiError error);

        void onPlayerUrlReset(String videoUrl);


        void showSendCommentsFailed(int errorCode, String errorMsg);


        void showInfo(String playUrl);

        void setLiveId(int id);

        void getAnchorInfo(HomePageInfoResponse anchorInfo);

        void setPlayerPause(boolean isX);

        void setLivePause(boolean isPause);

        void hideKeyboard();

        /**
         * This is a second route to the end of a live, alongside onRoomOwnerLeave: that method
         * carries an EndLiveResponse, while this one carries a room query response together with
         * the anchor id.
         */
        void liveOverWithoutEndLive(STQueryRoomInfoRsp msg, int anchorId);

        void getRedPacketJoinAnchorInfo(HomePageInfoResponse response);

        void showAnchorManPauseUi(STLiveStateMsg stLiveStateMsg);

        void blackedCauseJoinRoomFail();

        void joinRoom(STRoomInOutMsg msg);

        void setReplayAllPeopleNum(int num);

        void setReplayUrl(String url);

        void setRelation(int relation);

        //设置直播结束标志可见
        void setLiveOverVisible();

        //设置直播结束标志不见
        void setLiveOverGone();

        void addHeart(boolean isXQX);

        //跳转到充值页面
        void jumpToChargeActivity();

        void roomReachLimitCauseJsonRoomFail();

        void onLeaveRoom();
    }

    /**
     * Room-level presenter. The on*Arrival methods take a server message, most of them with a
     * dispatchId, while the do*, view* and jump* methods are user actions. Many methods share
     * names and parameters with TopView, BottomView or Views, but no common interface links them,
     * so a signature change here has to be made in the matching view by hand.
     */
    public interface RoomPresenter {
        void doJoinRoomAction(int openId);

        void doSendComment(String context, int liveId, int businessId);

        /**
         * Views has two receivers for a HomePageInfoResponse, getAnchorInfo and
         * getRedPacketJoinAnchorInfo, alongside the red-packet flag taken here.
         */
        void getAnchorInfo(int anchorId, boolean isRedPacketJoinRoom);

        /**
         * This overloads doJoinRoomAction(int): that one takes an openId, this one a roomId plus a
         * red-packet flag. Both begin with an int, so check which overload a call actually
         * resolves to.
         */
        void doJoinRoomAction(int roomId, boolean isRedpacketJoinRoom);

        void firstGetCurrentRoomInfo(UserEnterOrQuitRoomRsp rsp);

        void onRoomMessageArrival(STRoomBroadCastMsg rspMsg, int dispatchId);

        void leaveRoom();

        void onWatcherJoinOrLeaveArrival(STRoomInOutMsg rspMsg, int dispatchId);

        void doLeaveRoomAction(int id, boolean isX);

        void onLiveStateMsg(STLiveStateMsg rspMsg, int dispatchId);

        void showMyShopPop();

        void onCommentArrival(STCommentMsg rspMsg, int dispatchId);

        void viewGiftTypes();

        void sendGiftAction(int selectedOpenId);

        void onWatchNumberArrival(STAudienceNumMsg rspMsg, int dispatchId);

        void onRoomSingleTap();

        void jumpToChargeActivity();

        void switchFootStateFragment(int footStateUnKnown);

        void viewWatcherInfo(View anchorView, int openId);

        /**
         * This takes a whole list, while BottomView.onFavouriteArrival takes one STClickLikeMsg,
         * so anything bridging the two must hand the items over one at a time.
         */
        void onFavouriteArrival(List<STClickLikeMsg> rspMsg, int dispatchId);

        void viewRoomOwnerInfo(View anchorView, int businessId, int roomId);

        void onNewWatcherListArrival(List<RoomUserInfo> rspMsg);

        /**
         * This has the same parameters as viewRoomOwnerInfo. TopView.showUserInfoPop takes the
         * same anchor View, businessId and roomId, plus the HomePageInfoResponse it displays.
         */
        void dogetRoomOwnerInfo(View anchorView, int businessId, int roomId);

        /**
         * businessId is a String here and in deleteRelation, but an int in the other RoomPresenter
         * methods that take one, so callers have to convert between the two forms.
         */
        void createRelation(String businessId, int openId);

        void onFollowRoomOwnerArrival(STRelationMsg rspMsg, int dispatchId);

        void viewShareWays();

        void onShareRoomMsg(STShareRoomMsg rspMsg, int dispatchId);

        void onSystemMessageArrival(STSystemMsg rspMsg, int dispatchId);

        void setRoomInfo(RoomInfo roomInfo);

        void viewReportReasonWays();

        void onLevelChangeArrival(STAnchorManLevelMsg rspMsg, int dispatchId);

        void getBlackList();

        void dpAddBlackListAction(int openId);

        void onUserForbidMessageArrival(STUserCommentForbiddenMsg msg, int dispatchId);

        void onManagerMessageArrival(STRoomManagerMsg msg);

        void onSystemMessageRuleArrival();

        /**
         * Together with getNeedComeBackLoading, this is the only RoomPresenter method that returns
         * a value; every other method is void.
         */
        int getRoomId();

        void setNeedComeBackLoading(boolean isX);

        void doReportAction(int businessId);

        void onOutRoomMessageArrival(STOutRoomMsg msg);

        void setSoftKeyBoardStatus(boolean isXQX);

        /**
         * This is the read side of the flag that setNeedComeBackLoading takes.
         */
        boolean getNeedComeBackLoading();

        void doTopViewAppearAnimation();

        void doTopViewClearAnimation();

        void viewCloudTicketRankInfo();

        void onAllRoomMsgArrival(STAllRoomBroadcastMsg rspMsg);

        void jumpToUserInfoMainPage(int openId);

        void deleteRelation(String businessId, int openId);

        void countDown();

        /**
         * The final modifier on an interface parameter binds nothing, so implementers may declare
         * the parameter with or without it.
         */
        void onCloudTicketNumberArrival(final int cloudTicket);

        void doFollowRoomOwnerAction(UserInfo roomOwenrInfo);

        void setLiveOverVisible();

        void setLiveOverGone();

        void querUserRights();

        /**
         * The method returns void, so the relation result can come back only through the
         * QueryRelationCallback passed in.
         */
        void queryRelation(int openId, QueryRelationCallback callback);

        void onEndLiveMsg(STEndLiveMsg rspMsg);

        void jumpToCloudTicket(int liveId);

        /**
         * The presenter side takes the target user id. BottomView declares a no-argument
         * doGetFreeGiftNum and receives the resulting list through setFreeGiftNumList.
         */
        void doGetFreeGiftNum(final int toUid);

        void doGetPlayStreamUrlAndReset(int liveId);

        void sendSelfComment(final STCommentMsg msg);

        void doGetTaskList(int liveId);

        void onRoomUserLevelupArrival(final STRoomUserLevelupMsg rspMsg, final int dispatchId);

        void doJudgeShopUrl(final String shop_url, final String shop_name);

        void chooseShareWayAction(int id);

        /**
         * This has the same parameters as viewWatcherInfo, and both take the anchor View alongside
         * the watcher's openId.
         */
        void dogetWatcherInfo(View anchorView, int openId);

        void onLeaveClicked();

        void showCharmDayPopWindow(final int charmDay);

        void doJoinReplayerRoom(int businessId);

    }

    /**
     * getWindow and setRequestedOrientation match the signatures of android.app.Activity's
     * methods, so an Activity that implements this interface satisfies both with the methods it
     * inherits.
     */
    public interface PlayerViews {
        /**
         * 设置texutreview准备好了，通知player启动相应的功能
         */
        void onTextureViewPrepareReady();

        /**
         * 设置player重新去取playerurl,并尝试reset player
         */
        void onResetPlayUrl();

        /**
         * 尝试重新启动播放器，如果之前的live已经死亡，那么什么都不做
         */
        void onTextureRestart();

        /**
         * 设置当前activity的orientation(主要是为了适应设备旋转)
         */
        void setRequestedOrientation(int orientation);

        /**
         * 显示直播结束的对话框
         */
        void showEndLiveDialog();

        Window getWindow();
    }

    public interface PlayerPresenter {
        /**
         * 初始化player相关资源
         */
        void init(LivePlayerActivity activity, PhoneLiveMediaPlayerTextureView phoneLiveMediaPlayerTextureView);

        /**
         * The three init overloads differ only in the activity type, so the compiler picks one by
         * the static type of the first argument.
         */
        void init(LivePlayerVideoActivity activity, PhoneLiveMediaPlayerTextureView phoneLiveMediaPlayerTextureView);

        void init(LivePlayerNewActivity activity, PhoneLiveMediaPlayerTextureView phoneLiveMediaPlayerTextureView);

        /**
         * 主播结束直播，或者主播退出直播请求
         */
        void onEndLive();

        /**
         * 暂停播放
         */
        void pause();

        /**
         * 设置播放视频的url
         */
        void setVideoUrl(String videoUrl);

        /**
         * 开始播放
         */
        void start();

        /**
         * 尝试重连，也是start
         */
        void reconnect();


        /**
         * 获取当前播放的位置（单位：mis）
         */
        int getCurrentPosition();

        /**
         * 获取总时长
         */
        int getDuration();

        /**
         * 将播放跳到相应的milliseconds
         */
        void seekTo(long milliseconds);

        /**
         * 设置视频流准备好之后，重新播放
         */
        void resetAndConnect();

        /**
         * 设置重新播放的url地址
         */
        void resetVideoUrl(String videoUrl);

        void release();


        /**
         * onPause, onResume and onDestroy are plain interface methods. Unless the implementing
         * class is itself an Activity, they run only when some other code calls them explicitly.
         */
        void onPause();

        void onResume();

        void onDestroy();

        void setTextureViewVisibility(int invisible);

        boolean isPlaying();

        void liveOver();

        void checkAnchorManResume();

    }

    /**
     * Upper overlay. Many of its methods repeat RoomPresenter's names and parameters, such as
     * onLevelChangeArrival, onWatchNumberArrival, onCloudTicketNumberArrival and
     * firstGetCurrentRoomInfo, so the presenter can forward the same arguments unchanged.
     */
    public interface TopView {
        View getTopView();

        void showUserInfoPop(View anchorView, HomePageInfoResponse response, final boolean isMySelf, final int businessId, int roomId);

        void showReportReasonPop();

        void showReportSuccess();

        void showReportFailure();

        void updateCurrentRoomInfo();

        void onLevelChangeArrival(STAnchorManLevelMsg rspMsg, int dispatchId);

        void showLeaveRoomPop();

        void showAddBlackListSuccess();

        void showAddBlackListFailure();

        void jumpToCloudTicket(int liveId);

        void jumpToUserInfoMainPage(int openId);

        void onNewWatcherListArrival(List<RoomUserInfo> rspMsg);

        void onWatchNumberArrival(STAudienceNumMsg rspMsg, int dispatchId);

        void countDownEnd();

        void onCloudTicketNumberArrival(final int cloudTicket);

        void onAllRoomMsgArrival(STAllRoomBroadcastMsg rspMsg);

        void showToast(String msg);

        void firstGetCurrentRoomInfo(UserEnterOrQuitRoomRsp rsp);

        void showCloudTicketRankInfoPop();

        /**
         * This is the replay counterpart of firstGetCurrentRoomInfo: it takes an STBeginVodRsp
         * instead of a room-entry response, and passes the roomId separately.
         */
        void firstGetReplayInfo(STBeginVodRsp rsp, int roomId);

        /**
         * BottomView declares the same method with the same signature, so a class implementing
         * both interfaces provides a single body that serves both.
         */
        void onWatcherJoinOrLeaveArrival(STRoomInOutMsg rspMsg, int dispatchId);

        void RoomOwnerInfoPopButton(boolean isFollow);

        void isUserRelated(boolean isRela);

        void showCharmDayPopWindow(final int charmDay);
    }

    public interface BottomView {
        void setLiveId(int currentRoomId);

        /**
         * The second int is named liveId here but dispatchId in RoomPresenter.onCommentArrival.
         * Check what value a caller actually passes before relying on either meaning.
         */
        void onCommentArrival(STCommentMsg rspMsg, int liveId);

        void onGiftCommentArrival(STGiftMsg rspMsg);

        void reSetButtom();

        void showGiftTypesPop();

        void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg rspMsg);

        void onOutRoomMessageArrival(STOutRoomMsg msg);

        void switchFootStateFragment(int footAState);

        void onUserForbidMessageArrival(STUserCommentForbiddenMsg msg, int dispatchId);

        void onManagerMessageArrival(STRoomManagerMsg msg);

        void onSystemMessageRuleArrival();

        void showHideShopView(boolean b);

        void setRoomOwnerInfo(UserEnterOrQuitRoomRsp response);

        void clearEditText();

        void showErrorMsg(String errorMsg);

        void setTaskPorcess(final int completeTaskAmount, final int totalAmount);

        void showMyShopPop(String shop_url);

        void showShareWaysPop();

        void doGetFreeGiftNum();

        void setFreeGiftNumList(final List<STFreeGiftNumInfo> freeGiftInfoList);

        void onRoomUserLevelupArrival(STRoomUserLevelupMsg rspMsg, int dispatchId);

        void showGiftComment(GiftItem giftItem);

        void onFollowRoomOwnerArrival(STRelationMsg rspMsg, int dispatchId);

        void onSystemMessageArrival(STSystemMsg rspMsg, int dispatchId);

        void onShareRoomMsg(STShareRoomMsg rspMsg, int dispatchId);

        void onFavouriteArrival(STClickLikeMsg stClickLikeMsg);

        void onRoomMessageArrival(STRoomBroadCastMsg rspMsg, int dispatchId);

        void onWatcherJoinOrLeaveArrival(STRoomInOutMsg rspMsg, int dispatchId);
    }

    /**
     * This view has only onGiftArrival, which takes the same STGiftMsg type as
     * GiftContract.GiftPresenter.onGiftArrival.
     */
    public interface MediumView {

        void onGiftArrival(STGiftMsg rspMsg);

    }
}
