/*
 * Drives a live-room player screen: it calls the room, relation, user and homepage APIs, joins and
 * leaves the IM chat room, and forwards results and incoming room messages to the main, top,
 * medium and bottom views. Joining runs in a fixed chain: doJoinRoomAction asks the server to
 * join, then branches on the returned live type. A live room leads to setJoinRoom, the shop URL
 * probe, the IM join with retries and the stream URL fetch. An ended room leads to the end-live
 * screen. Likes from taps are counted, merged by a one-shot Timer and then sent through IM or the
 * server, and the shared counters are reset only when that send reports back. onDestroy nulls the
 * views, so most pending callbacks, which check the views for null first, then do nothing.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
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
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryPullStreamAddrResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRelationBlackListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryFreeGiftNumRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryMyVipRightsRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryTaskListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryVipRightsInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STUserBlackListInfo;
import com.ksyun.android.ddlive.bean.protocol.response.SendCommentRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.util.HttpRequestManager;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.protocol.apiImp.RelationApi;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.widget.QueryRelationCallback;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.TypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.telvirel.improvider.callback.IResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomPresenter implements LivePlayerContract.RoomPresenter {
    /**
     * Width of one blacklist page: getBlackList requests the window mStartIndex to mEndIndex and
     * moves both ends forward by this amount while the server's total is larger than mEndIndex.
     */
    public static final int DEFAULT_FETCH_BLACKLIST_SIZE = 50;
    /**
     * Passed unchanged as the message-count argument of joinExistChatRoom.
     */
    public static final int DEF_MESSAGE_COUNT = -1;

    public static final int END_TYPE_STREAMER = 1;
    public static final int END_TYPE_PLAYER = 0;
    public static final int END_TYPE_REPLAYER = 2;

    /**
     * Tick interval for countDown, in milliseconds.
     */
    public static final int TIMER_INTERVAL = 1000;
    /**
     * Length of the countDown timer in milliseconds; with TIMER_INTERVAL of 1000 this gives ticks
     * at roughly 3, 2 and 1 seconds left, but only the finish is acted on.
     */
    public static final int MILLIS_LEFT = 3000;

    /**
     * Starting value of mJoinRoomRetryNum; the IM join gives up once a failure finds the counter
     * above JOIN_ROOM_RETRY_COUNT_MAX, which with 1 and 3 means the first attempt plus three
     * retries.
     */
    public static final int JOIN_ROOM_RETRY_COUNT_DEFAULT = 1;
    public static final int JOIN_ROOM_RETRY_COUNT_MAX = 3;

    private static final String TAG = "RoomPresenter";
    public static final int USERRELATIONTYPE = 1;
    /**
     * Written by doSendComment for barrage comments and passed to the danmaku presenter; it keeps
     * the value from the last barrage sent.
     */
    private String honorUrl;

    /**
     * Start of the next blacklist window; goes back to 0 after the last page is received.
     */
    private int mStartIndex = 0;
    /**
     * End of the next blacklist window; starts at one page (50) and goes back to that value after
     * the last page is received.
     */
    private int mEndIndex = DEFAULT_FETCH_BLACKLIST_SIZE;
    /**
     * May be null when the six-argument constructor is used; getRoomId then returns 0 and
     * doQueryRoomInfo returns without a request until setRoomInfo is called.
     */
    private RoomInfo roomInfo;
    /**
     * Views are set once in the constructor and set to null in onDestroy; callbacks that arrive
     * later find them null and skip their UI work.
     */
    private LivePlayerContract.Views mMainView;
    private LivePlayerContract.TopView mTopView;
    private LivePlayerContract.MediumView mMediumView;
    private LivePlayerContract.BottomView mBottomView;
    /**
     * getBlackList uses it to clear the cached list before the first page.
     */
    private boolean isFirstLoad = true;
    /**
     * The room whose ended live doJoinRoomAction reported, so each ended live is reported once.
     */
    private int endLiveRoomId;
    /**
     * Collects the converted entries of every blacklist page across the chained getBlackList
     * requests; it is cleared when the first non-empty page of a run arrives and written to the
     * blacklist cache after the last page.
     */
    private List<UserBlackListInfo> blackLists = new ArrayList<>();
    /**
     * Supplied by the caller and used for room, comment, report, gift, task and like requests.
     */
    private RoomApi mRoomApi;
    private RelationApi mRelationApi;
    /**
     * Turned into a request tag by TypeUtil.getRequestTagByRoomType for most requests here;
     * doGetFreeGiftNum, doGetTaskList and getAnchorInfo use the fixed tag "player_live_tag"
     * instead.
     */
    private int mRoomType;

    /**
     * Counts IM join attempts for the current join; see doRongImJoinRoom for the trace. It is
     * reset to 1 on a successful join with the top and bottom views attached and when the retries
     * give up.
     */
    private volatile int mJoinRoomRetryNum = JOIN_ROOM_RETRY_COUNT_DEFAULT;
    /**
     * Set through setJoinRoomCanceled. While true, a successful IM join stops before updating any
     * view, and a failed one neither retries nor reports failure.
     */
    private volatile boolean isJoinRoomCanceled;
    /**
     * Stored and returned through setNeedComeBackLoading and getNeedComeBackLoading; no other
     * method of this class reads it.
     */
    private boolean isNeedComeBackLoading = false;
    /**
     * Set to true after a successful IM join with the top and bottom views attached; no method of
     * this class sets it back to false.
     */
    public volatile boolean isConnectedRongIM;

    /**
     * True while getBlackList still has pages to fetch; it decides whether the success callback
     * asks for the next page or saves the list.
     */
    private boolean isBlackListNeedMore = false;

    /**
     * Leaves roomInfo null, so room-dependent calls see room id 0 until setRoomInfo supplies a
     * room.
     */
    public RoomPresenter(LivePlayerContract.Views mainView, LivePlayerContract.TopView topView,
                         LivePlayerContract.MediumView mediumView, LivePlayerContract.BottomView bottomView,
                         RoomApi mRoomApi, int roomType) {
        this(mainView, topView, mediumView, bottomView, mRoomApi, null, roomType);
    }

    /**
     * Keeps the four views and the RoomApi as given. A new RelationApi is created for each
     * presenter, so relation calls never depend on the caller.
     */
    public RoomPresenter(LivePlayerContract.Views mainView, LivePlayerContract.TopView topView,
                         LivePlayerContract.MediumView mediumView, LivePlayerContract.BottomView bottomView,
                         RoomApi mRoomApi, RoomInfo roomInfo, int roomType) {
        this.mMainView = mainView;
        this.mTopView = topView;
        this.mMediumView = mediumView;
        this.mBottomView = bottomView;
        this.mRoomApi = mRoomApi;
        this.roomInfo = roomInfo;
        this.mRelationApi = new RelationApi();
        this.mRoomType = roomType;
    }

    @Override
    public void countDown() {
        new CountDownTimer(MILLIS_LEFT, TIMER_INTERVAL) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (mTopView != null) {
                    mTopView.countDownEnd();
                }

            }

        }.start();
    }

    @Override
    public void viewRoomOwnerInfo(View view, int openId, int relation) {
        // Delegates unchanged to dogetRoomOwnerInfo.
        dogetRoomOwnerInfo(view, openId, relation);
    }

    /**
     * Joins the IM chat room after the server has accepted the join; resp is the server's join
     * response, used on success to fill the top and bottom views. On failure the method calls
     * itself again with the same arguments until the retry counter passes its limit.
     */
    private void doRongImJoinRoom(final BaseResponse<UserEnterOrQuitRoomRsp> resp, final int roomId){
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).joinExistChatRoom(roomId, DEF_MESSAGE_COUNT, new IResultCallback() {

            @Override
            public void onSuccess() {
                // The analytics report and the room state 2 are sent before the cancellation check
                // below, so they go out even for a join the user has already canceled.
                KsyLog.d(TAG, "RoomPresenter  doRongImJoinRoom() " + "onSuccess()  ");
                {
                    //上报友盟
                    {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                "live_room_join_room_event_result",
                                "type", "success");

                    }

                    {
                        Utils.sendUserRoomState(2, new RoomInfo(roomId));
                    }

                }

                //主动关闭
                if (isJoinRoomCanceled) {
                    return;
                }

                // Read only after the cancellation check, so a canceled join never reaches the
                // views.
                UserEnterOrQuitRoomRsp rspObject = resp.getRspObject();

                {
                    //直播房间信息
                    if ((mTopView != null) && (mBottomView !=null) ) {
                        mTopView.firstGetCurrentRoomInfo(rspObject);
                        mBottomView.setRoomOwnerInfo(rspObject);
                        // The server reports the follow state as an int; 1 means followed for
                        // Constants.isFollow, while setRelation receives the raw value.
                        Constants.isFollow = (rspObject.getIsConcern() == 1);
                        mMainView.setRelation(rspObject.getIsConcern());
                        isConnectedRongIM = true;

                        // The counter is reset here, on a successful join while the top and
                        // bottom views are still attached, and again when the join gives up.
                        mJoinRoomRetryNum = JOIN_ROOM_RETRY_COUNT_DEFAULT;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                {
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                            "live_room_join_room_event_result",
                            "type", "failure", "failure_reason",
                            ErrorTypeUtil.makeRongIMErrorMsg(KsyunLiveClient.sApplicationContext, errorCode, errMsg));
                }

                KsyLog.e(TAG, "RoomPresenter  doRongImJoinRoom() " +
                        "onError()  " +
                        "errorCode = " + errorCode
                        + "《《》》errMsg = " + errMsg);


                // Retry trace with a counter starting at 1: failures at 1, 2 and 3 raise it to 2,
                // 3 and 4 and retry at once with no delay; the failure at 4 finds 4 > 3 and gives
                // up. That is four IM join attempts in all.
                if (!isJoinRoomCanceled) {
                    if (mJoinRoomRetryNum > JOIN_ROOM_RETRY_COUNT_MAX) {
                        // Reset before giving up, so the next join of any room starts counting at
                        // 1 again.
                        mJoinRoomRetryNum = JOIN_ROOM_RETRY_COUNT_DEFAULT;
                        //告知服务器 退出房间
                        doLeaveRoomAction(roomId, true);

                        KsyLog.e(TAG, "RoomPresenter  doRongImJoinRoom() " +
                                "onError() " +
                                "mJoinRoomRetryNum > JOIN_ROOM_RETRY_COUNT_MAX ");
                        if (mMainView != null) {
                            // A generic ApiError with code -1 signals the failure, since there is
                            // no HTTP error to pass on.
                            mMainView.onRoomPrepareFailure(new ApiError(-1, null, null));
                        }
                    } else {
                        mJoinRoomRetryNum++;
                        KsyLog.e(TAG, "doRongImJoinRoom retry , times = " + (mJoinRoomRetryNum - 1));
                        // The log shows the retry number, one less than the counter just raised.
                        doRongImJoinRoom(resp, roomId);
                    }
                }
            }
        });
    }

    /**
     * Quits the IM chat room for the room id; both the success and the failure result are ignored.
     */
    private void doRongImLeaveRoom(int roomId){
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).quitChatRoom(roomId,
                new IResultCallback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                    }
                });
    }

    @Override
    public void doJoinRoomAction(final int roomId) {
        // Joins and also fetches the stream URL to play.
        doJoinRoomAction(roomId, true);
    }

    @Override
    public void doJoinRoomAction(final int roomId, final boolean isNeedPlayStream) {
        KsyLog.d(TAG, "doJoinRoomAction ...... ");

        //将记录的主播OpenId置为0
        BaseRoomActivity.setRoomOwnerIpenId(0);

        {
            // Sends the room state -1 before the request is made; a successful IM join later sends
            // state 2 for the same room.
            Utils.sendUserRoomState(-1, new RoomInfo(roomId));

            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                    "live_room_join_room_event", "type",
                    "watcher_join_room");
        }

        // The true argument makes this the join request; doLeaveRoomAction calls the same API with
        // false.
        mRoomApi.doJoinOrLeaveRoomAction(TypeUtil.getRequestTagByRoomType(mRoomType),
                true, roomId, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                    "live_room_join_room_event_result",
                                    "type", "failure", "failure_reason",
                                    ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));

                        }

                        KsyLog.e(TAG, "RoomPresenter doJoinRoomAction() " +
                                " onFailure() ksvcHttpError =" + ksvcHttpError.getErrorCode());

                        if (mMainView != null) {
                            mMainView.onRoomPrepareFailure(ksvcHttpError);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        KsyLog.d(TAG, "onSuccess  response = " + response);
                        BaseResponse<UserEnterOrQuitRoomRsp> resp =
                                BaseParser.parseJsonObject(response, UserEnterOrQuitRoomRsp.class);
                        KsyLog.d(TAG, "onSuccess  resp.getErrNo() = " + resp.getErrNo());
                        // isSuccess only tells whether the server accepted the request; the live
                        // type inside the response decides what the screen does next.
                        if (resp.isSuccess()) {

                            String shopUrl = resp.getRspObject().getShopUrl();
                            String defaultShopUrl = resp.getRspObject().getDefaultShopUrl();

                            int liveType = resp.getRspObject().getLiveType();
                            // Types 1 and 3 are both treated as a running live; type 3
                            // additionally puts the player into the paused state below.
                            if ((liveType == 1) ||
                                    (liveType == 3)) {
                                // Runs before the main view check, so the bottom and top views
                                // still show the user's own entry even if the main view has been
                                // released.
                                setJoinRoom();

                                if (mMainView != null) {
                                    mMainView.setLiveId(resp.getRspObject().getLiveId());
                                    LogUtil.d("LogUtil", "join room success, live type = " + liveType);

                                    //主播暂停直播
                                    if (liveType == 3) {

                                        mMainView.setLivePause(true);
                                        // No pause message has arrived from IM yet, so a new,
                                        // empty STLiveStateMsg stands in for it when the pause UI
                                        // is shown.
                                        STLiveStateMsg AnchorManPause = new STLiveStateMsg();
                                        mMainView.showAnchorManPauseUi(AnchorManPause);

                                    }

                                    doJudgeShopUrl(shopUrl, defaultShopUrl);

                                    // The IM join and the stream URL request start one after the
                                    // other without waiting; their results may arrive in either
                                    // order.
                                    doRongImJoinRoom(resp, roomId);
                                    //播放器
                                    if (isNeedPlayStream) {
                                        doGetPlayStreamUrl(roomId);
                                    }

                                }

                            } else if (liveType == 2) {
                                KsyLog.d("updown", "pageContentFragment --进入房间----->roomId = " + roomId + ",  发现直播结束--》onEndLiveMsg");

                                //主播已经下线的消息
                                STEndLiveMsg msg = new STEndLiveMsg();
                                // Viewer count and live time come from the join response;
                                // CharmValue is not set here, so onEndLiveMsg forwards whatever a
                                // new STEndLiveMsg holds.
                                msg.setViewerNum(resp.getRspObject().getMatchAllPeopleNum());
                                msg.setLiveTime(resp.getRspObject().getLiveTime());
                                // The end screen is raised once per room.
                                if (endLiveRoomId != roomId){
                                    endLiveRoomId = roomId;
                                    onEndLiveMsg(msg);
                                }

                            }
                        } else if (resp.getErrNo() == 1380) {
                            {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_room_join_room_event_result",
                                        "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            }
                            if (mMainView != null) {
                                mMainView.blackedCauseJoinRoomFail();
                            }
                        } else if (resp.getErrNo() == 5071) {
                            if (mMainView != null) {
                                mMainView.roomReachLimitCauseJsonRoomFail();
                            }
                        } else {
                            {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_room_join_room_event_result",
                                        "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            }

                            KsyLog.e(TAG, "RoomPresenter doJoinRoomAction() " +
                                    "errorCode:" + resp.getErrNo());
                            if (mMainView != null) {
                                mMainView.onRoomPrepareFailure(new ApiError(-1, null, null));
                            }
                        }
                    }
                });
    }

    @Override
    public void doJoinReplayerRoom(int roomId) {
        mRoomApi.doJoinReplayerRoom(TypeUtil.getRequestTagByRoomType(mRoomType), roomId,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<STBeginVodRsp> resp =
                                BaseParser.parseJsonObject(response, STBeginVodRsp.class);
                        if (resp.isSuccess()) {
                            STBeginVodRsp vodRsp = resp.getRspObject();
                            if (mTopView != null && mMainView != null) {
                                mTopView.firstGetReplayInfo(vodRsp, 2);
                                mMainView.setReplayUrl(vodRsp.getM3u8Url());
                                mMainView.setReplayAllPeopleNum(vodRsp.getMatchAllPeopleNum());
                            }
                        } else if (resp.getErrNo() == 1380) {
                            if (mMainView != null) {
                                mMainView.blackedCauseJoinRoomFail();
                            }
                        } else {
                            Log.e(TAG, "doJoinReplayerRoom  failed ");
                        }
                    }
                });
    }

    //判断自己的店铺地址,如果自己店铺地址存在，就用自己店铺地址，否则使用默认地址
    @Override
    public void doJudgeShopUrl(final String url, final String defaultShopUrl){
        //自己店铺链接是否存在
        if (TextUtils.isEmpty(url)){

            setMyShopUrl(defaultShopUrl);

            //如果自己商铺链接为空，就隐藏购物车
            if (mBottomView != null) {
                mBottomView.showHideShopView(false);
            }

        }else {

            if (mBottomView != null) {
                mBottomView.showHideShopView(true);
            }

            // Any successful response to a plain GET counts as usable; the body is not examined.
            StringRequest getRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The outer class is named explicitly because the code runs inside an
                            // anonymous Volley listener.
                            RoomPresenter.this.setMyShopUrl(url);

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //如果自己链接不可用，就使用默认链接
                            RoomPresenter.this.setMyShopUrl(defaultShopUrl);
                        }
                    });

            // All probes share the app's one Volley request queue.
            HttpRequestManager.getInstance().queue.add(getRequest);
        }
    }

    @Override
    public void doLeaveRoomAction(final int roomId, final boolean isNeedLeaveRongIm) {
        mRoomApi.doJoinOrLeaveRoomAction(TypeUtil.getRequestTagByRoomType(mRoomType),
                false, roomId, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        //融云，退出直播间
                        {
                            doRongImLeaveRoom(roomId);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Reset on any HTTP response, before the body is checked; createRelation
                        // shows its follow bubble only while this value is at most 1.
                        Constants.followTimes = 0;
                        BaseResponse<UserEnterOrQuitRoomRsp> resp =
                                BaseParser.parseJsonObject(response, UserEnterOrQuitRoomRsp.class);
                        if (resp.isSuccess()) {

                            UserEnterOrQuitRoomRsp rspObject = resp.getRspObject();

                            {
                                //融云，退出直播间
                                if (isNeedLeaveRongIm) {
                                    doRongImLeaveRoom(roomId);
                                }

                            }
                        } else {
                            {
                                //融云，退出直播间
                                {
                                    doRongImLeaveRoom(roomId);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Checks whether the current room's live has ended and, if so, makes the main view leave
     * through liveOverWithoutEndLive. A network failure or an error response is treated the same
     * way, with zero charm, live time and viewer count, so the screen still leaves. A successful
     * response with any live type other than 2 changes nothing.
     */
    public void doQueryRoomInfo() {
        if (mRoomApi == null || roomInfo == null) {
            return;
        }
        mRoomApi.getRoomInfo(TypeUtil.getRequestTagByRoomType(mRoomType), roomInfo.getRoomId(), new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                // All three values are set to 0 because there is no server data to show on the end
                // screen.
                STQueryRoomInfoRsp mSTQueryRoomInfoRsp = new STQueryRoomInfoRsp();
                mSTQueryRoomInfoRsp.setCharmValue(0);
                mSTQueryRoomInfoRsp.setLiveTime(0);
                mSTQueryRoomInfoRsp.setMatchAllPeopleNum(0);
                if (mMainView != null) {
                    mMainView.liveOverWithoutEndLive(mSTQueryRoomInfoRsp, roomInfo.getRoomId());
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<STQueryRoomInfoRsp> resp = BaseParser.parseJsonObject(response, STQueryRoomInfoRsp.class);

                if (resp.isSuccess()) {
                    int liveType = resp.getRspObject().getLiveType();
                    if (liveType == 2) {
                        if (mMainView != null) {
                            mMainView.liveOverWithoutEndLive(resp.getRspObject(), roomInfo.getRoomId());
                        }
                    }
                } else {
                    //拉不到这个房间信息，也需要退出。不然就会卡在房间中
                    STQueryRoomInfoRsp mSTQueryRoomInfoRsp = new STQueryRoomInfoRsp();
                    mSTQueryRoomInfoRsp.setCharmValue(0);
                    mSTQueryRoomInfoRsp.setLiveTime(0);
                    mSTQueryRoomInfoRsp.setMatchAllPeopleNum(0);
                    if (mMainView != null) {
                        mMainView.liveOverWithoutEndLive(mSTQueryRoomInfoRsp, roomInfo.getRoomId());
                    }
                }
            }
        });
    }

    @Override
    public void viewWatcherInfo(View view, int openId) {
        dogetWatcherInfo(view, openId);
    }

    @Override
    public void dogetRoomOwnerInfo(final View view, final int openId, final int relation) {
        if (mRoomApi != null) {
            mRoomApi.doGetRoommemberInfo(TypeUtil.getRequestTagByRoomType(mRoomType), openId,
                    new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {
                    KsyLog.e("onFailure ksvcHttpError.getMessage（） = " + ksvcHttpError.getErrorMessage());
                }

                @Override
                public void onSuccess(JSONObject response) {
                    final BaseResponse<HomePageInfoResponse> resp =
                            BaseParser.parseJsonObject(response, HomePageInfoResponse.class);
                    KsyLog.d("lixp", "resp.isSuccess() = " + resp.isSuccess() + ">>>>response =" + response);
                    if (resp.isSuccess()) {
                        queryRelation(openId, new QueryRelationCallback() {
                            @Override
                            public void onFailure() {
                                if (mTopView != null) {
                                    mTopView.showUserInfoPop(view, resp.getRspObject(), true, relation, openId);

                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (mTopView != null) {
                                    KsyLog.d("lixp", "userId = " + openId + "<<<<<<UserInfoManager.getUserInfo().getUserId() =" + UserInfoManager.getUserInfo().getUserId());
                                    // The honor list is stored under the user's own slot when the
                                    // profile is the logged-in user's, and under the other-user
                                    // slot otherwise; getAnchorInfo and dogetWatcherInfo follow
                                    // the same rule.
                                    if(openId == UserInfoManager.getUserInfo().getUserId()){
                                        UserInfoManager.setHonorBaseList(resp.getRspObject().getHonorBaseList());
                                    }else {
                                        UserInfoManager.setOtherHonorBaseList(resp.getRspObject().getHonorBaseList());
                                    }
                                    mTopView.showUserInfoPop(view, resp.getRspObject(), true, relation, openId);
                                }
                            }
                        });


                    } else {
                        String hintToastTip = resp.failMsg();

                        if (mMainView != null) {
                            mMainView.showInfo(hintToastTip);
                        }
                    }
                }
            });
        } else {
            KsyLog.e(TAG, "dogetRoomOwnerInfo  mRoomApi == NULL ");
        }
    }

    @Override
    public void dogetWatcherInfo(final View view, final int openId) {

        if (mRoomApi != null) {
            mRoomApi.doGetRoommemberInfo(TypeUtil.getRequestTagByRoomType(mRoomType),
                    openId, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse<HomePageInfoResponse> resp = BaseParser.parseJsonObject(response,
                            HomePageInfoResponse.class);
                    KsyLog.d("lixp", "response = " + response);
                    if (resp.isSuccess()) {
                        if (mTopView != null) {
                            KsyLog.d("lixp", "userId = " + openId + "<<<<<<UserInfoManager.getUserInfo().getUserId() =" + UserInfoManager.getUserInfo().getUserId());
                            if(openId == UserInfoManager.getUserInfo().getUserId()){
                                UserInfoManager.setHonorBaseList(resp.getRspObject().getHonorBaseList());
                            }else {
                                UserInfoManager.setOtherHonorBaseList(resp.getRspObject().getHonorBaseList());
                            }

                            mTopView.showUserInfoPop(view, resp.getRspObject(), false,
                                    mRoomType, openId);
                        }
                    }
                }
            });
        } else {
            KsyLog.e(TAG, "dogetWatcherInfo  mRoomApi == NULL ");
        }
    }

    @Override
    public void querUserRights() {
        UserApi.doGetUserVipRights("entrance_tag", new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                KsyLog.d("CHEST_RIGHTS", "onFailure  ksvcHttpError = " + ksvcHttpError.errorMessage);
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<STQueryMyVipRightsRsp> rightsRspBaseResponse = BaseParser.parseJsonObject(response, STQueryMyVipRightsRsp.class);

                if (rightsRspBaseResponse.isSuccess()) {
                    STQueryMyVipRightsRsp vipRightsRsp = rightsRspBaseResponse.getRspObject();
                    KsyLog.d("CHEST_RIGHTS", "RoomPresenter rightsRspBaseResponse = " + vipRightsRsp);

                    if (vipRightsRsp != null) {
                        List<STQueryVipRightsInfo> rightsList = vipRightsRsp.getQueryVipRightsList();
                        if (rightsList != null && rightsList.size() > 0) {
                            for (STQueryVipRightsInfo rightsInfo : rightsList) {
                                //5：宝箱特效权限
                                if (rightsInfo.getAttrType() == 5) {
                                    UserInfoManager.setHaveChestEffect(true);
                                } else {
                                    UserInfoManager.setHaveChestEffect(false);
                                }

                                //4：VIP权限
                                if (rightsInfo.getAttrType() == 4) {
                                    UserInfoManager.setUserIsVip(true);
                                } else {
                                    UserInfoManager.setUserIsVip(false);
                                }
                            }
                        } else {
                            UserInfoManager.setHaveChestEffect(false);
                            UserInfoManager.setUserIsVip(false);
                        }
                    }

                } else {
                    KsyLog.d("CHEST_RIGHTS", "rightsRspBaseResponse.isFailed");
                }
            }
        });
    }

    //构造自己进入房间的消息，并带上是否VIP
    public void setJoinRoom() {

        STRoomInOutMsg msg = new STRoomInOutMsg();
        UserInfo userInfo = UserInfoManager.getUserInfo();

        // Uses getRoomId, so the message carries room 0 when no RoomInfo was set.
        msg.setRoomId(getRoomId());
        msg.setImageUrl(userInfo.getAvatarUrl());
        msg.setOpenId(userInfo.getUserId());
        msg.setName(userInfo.getUserName());

        int level = userInfo.getLevel();
        if (level <= 0) {
            level = 1;
        }

        msg.setLevel(level);
        msg.setIsEnter(true);

        // 当前本地登录的userinfo让它直接作为本地登录用户的荣誉
        int vipStatus = (UserInfoManager.isVip() == true ? 1 : 0);
        msg.setVipStatus(vipStatus);

        //荣誉
        List<Integer> honorList = new ArrayList<>();

        if(UserInfoManager.getUserIsVip()) {
            honorList.add(4);
        }

        KsyLog.d("CHEST_RIGHTS", "UserInfoManager.isHaveChestEffect() = " + UserInfoManager.isHaveChestEffect());
        if(UserInfoManager.isHaveChestEffect()) {
            honorList.add(5);
        }

        msg.setVipAttrList(honorList);
        msg.setBusinessId(UserInfoManager.getBusinessId());

        //自己加入进去的消息给自己显示
        onWatcherJoinOrLeaveArrival(msg, 4);


        //这里回调RoomActivity的joinRoom函数来加入自己用户
        if (mMainView != null) {
            mMainView.joinRoom(msg);
        }
    }

    @Override
    //onWatchNumberArrival,该方法时的numberMessage是当前房间观众数量信息.
    public void onWatchNumberArrival(STAudienceNumMsg numberMessage, int contentType) {
        if (mTopView != null) {
            mTopView.onWatchNumberArrival(numberMessage, contentType);
        }
    }

    @Override
    public void onWatcherJoinOrLeaveArrival(STRoomInOutMsg roomInOutMsg, int contentType) {
        if (mTopView != null) {
            mTopView.onWatcherJoinOrLeaveArrival(roomInOutMsg, contentType);
        }

        if (mBottomView != null) {
            mBottomView.onWatcherJoinOrLeaveArrival(roomInOutMsg, contentType);
        }
    }


    @Override
    public void onEndLiveMsg(STEndLiveMsg endLiveMessage) {
        EndLiveResponse response = new EndLiveResponse();
        response.setViewerNum(endLiveMessage.ViewerNum);
        response.setLiveTime(endLiveMessage.LiveTime);
        response.setCharmValue(endLiveMessage.CharmValue);

        if (mMainView != null) {
            mMainView.onRoomOwnerLeave(response);
        }
    }

    @Override
    public void onCommentArrival(STCommentMsg commentMessage, int contentType) {
        if (mBottomView != null) {
            mBottomView.onCommentArrival(commentMessage, contentType);
        }
    }

    public void onGiftCommentArrival(STGiftMsg giftMessage) {

        if (mBottomView != null) {
            KsyLog.d("lixp", "msg.toString() =  " + giftMessage.toString());
            mBottomView.onGiftCommentArrival(giftMessage);
        }

    }

    /**
     * Forwards red-packet grab messages unchanged to the bottom view.
     */
    public void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg msg) {

        if (mBottomView != null) {
            mBottomView.onGrabRedPacketCommentArrival(msg);
        }

    }

    @Override
    public void onSystemMessageArrival(STSystemMsg systemMessage, int contentType) {
        if (mBottomView != null) {
            mBottomView.onSystemMessageArrival(systemMessage, contentType);
        }
    }


    @Override
    public void onSystemMessageRuleArrival() {
        if (mBottomView != null) {
            mBottomView.onSystemMessageRuleArrival();
        }
    }

    @Override
    public void onRoomMessageArrival(STRoomBroadCastMsg roomMessage, int contentType) {
        if (mBottomView != null) {
            mBottomView.onRoomMessageArrival(roomMessage, contentType);
        }
    }

    @Override
    public void onOutRoomMessageArrival(STOutRoomMsg outRoomMessage) {

        if (mBottomView != null) {
            mBottomView.onOutRoomMessageArrival(outRoomMessage);
        }
    }

    @Override
    public void onFollowRoomOwnerArrival(STRelationMsg followMessage, int contentType) {
        if (mBottomView != null) {
            mBottomView.onFollowRoomOwnerArrival(followMessage, contentType);
        }
    }



    @Override
    public void onShareRoomMsg(STShareRoomMsg shareRoomMsg, int contentType) {

        if (mBottomView != null) {
            mBottomView.onShareRoomMsg(shareRoomMsg, contentType);
        }
    }

    @Override
    public void onUserForbidMessageArrival(STUserCommentForbiddenMsg userForbidMessage, int contentType) {
        if (mBottomView != null) {
            mBottomView.onUserForbidMessageArrival(userForbidMessage, contentType);
        }
    }

    @Override
    public void onLevelChangeArrival(STAnchorManLevelMsg levelMessage, int contentType) {
        if (mTopView != null) {
            mTopView.onLevelChangeArrival(levelMessage, contentType);
        }
    }

    @Override
    public void onCloudTicketNumberArrival(int recentAmount) {
        if (mTopView != null) {
            mTopView.onCloudTicketNumberArrival(recentAmount);
        }
    }

    @Override
    public void onManagerMessageArrival(STRoomManagerMsg roomManagerMessage) {
        if (mBottomView != null) {
            mBottomView.onManagerMessageArrival(roomManagerMessage);
        }
    }

    @Override
    public void onLiveStateMsg(STLiveStateMsg liveStateMsg, int contentType) {
        if (mMainView != null) {
            mMainView.setLivePause(true);
            mMainView.showAnchorManPauseUi(liveStateMsg);
        }
    }

    /**
     * Fetches the pull stream address during the join chain. It checks only that a response object
     * exists, not the success flag, and hands the URL to onRoomPrepareReady. A missing object or a
     * network failure ends in onRoomPrepareFailure.
     */
    public void doGetPlayStreamUrl(int roomId) {
        mRoomApi.getPlayStreamUrl(TypeUtil.getRequestTagByRoomType(mRoomType),
                roomId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                KsyLog.e(TAG, "RoomPresenter doGetPlayStreamUrl() " +
                        "onFailure() ksvcHttpError = " + ksvcHttpError.getErrorCode());
                if (mMainView != null) {
                    mMainView.onRoomPrepareFailure(ksvcHttpError);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryPullStreamAddrResponse> resp = BaseParser.parseJsonObject(response,
                        QueryPullStreamAddrResponse.class);
                if (mMainView != null) {
                    if (resp.getRspObject() != null) {
                        mMainView.onRoomPrepareReady(resp.getRspObject().getUrl());
                    } else {
                        mMainView.onRoomPrepareFailure(new ApiError(-1, null, null));
                    }
                }
            }
        });
    }

    @Override
    public void doGetPlayStreamUrlAndReset(int roomId) {
        mRoomApi.getPlayStreamUrl(TypeUtil.getRequestTagByRoomType(mRoomType),
                roomId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryPullStreamAddrResponse> resp = BaseParser.parseJsonObject(response,
                        QueryPullStreamAddrResponse.class);
                if (resp.getRspObject() != null) {
                    String url = resp.getRspObject().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (mMainView != null) {
                            mMainView.onPlayerUrlReset(url);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void doGetFreeGiftNum(int roomId) {
        if (mRoomApi != null) {
            mRoomApi.doGetFreeGiftNum("player_live_tag", roomId, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {
                    KsyLog.d("EVERY_DAY_TASK", "onFailure " + ksvcHttpError.getErrorMessage());
                }

                @Override
                public void onSuccess(JSONObject response) {
                    KsyLog.d("EVERY_DAY_TASK", "doGetFreeGiftNum ---response = " + response.toString());
                    BaseResponse<STQueryFreeGiftNumRsp> freeGiftNumRspBaseResponse =
                            BaseParser.parseJsonObject(response, STQueryFreeGiftNumRsp.class);
                    if (freeGiftNumRspBaseResponse.isSuccess()) {
                        if (freeGiftNumRspBaseResponse != null && freeGiftNumRspBaseResponse.getRspObject() != null) {
                            List freeGiftNumList = freeGiftNumRspBaseResponse.getRspObject().getFreeGiftNumList();
                            if (freeGiftNumList != null) {
                                KsyLog.d("EVERY_DAY_TASK", "freeGiftNumList.size() = " + freeGiftNumList.size());
                            }
                            if (mBottomView != null) {
                                mBottomView.setFreeGiftNumList(freeGiftNumList);
                            }
                        } else {
                            KsyLog.d("EVERY_DAY_TASK", "null == freeGiftNumRspBaseResponse");
                        }
                    } else {
                        KsyLog.d("EVERY_DAY_TASK", "freeGiftNumRspBaseResponse.isSuccess() = " + freeGiftNumRspBaseResponse.isSuccess());
                    }
                }
            });
        }
    }

    @Override
    public void doGetTaskList(final int type) {
        if (mRoomApi != null) {
            mRoomApi.doGetTaskList("player_live_tag", type, new JsonResponseCallback() {
                @Override
                public void onFailure(ApiError ksvcHttpError) {
                    KsyLog.d("EVERY_DAY_TASK", "onFailure " + ksvcHttpError.getErrorMessage());
                }

                @Override
                public void onSuccess(JSONObject response) {
                    KsyLog.d("EVERY_DAY_TASK", "STQueryTaskListRsp = " + response.toString());
                    BaseResponse<STQueryTaskListRsp> resp =
                            BaseParser.parseJsonObject(response, STQueryTaskListRsp.class);
                    if (resp.isSuccess() && resp.getRspObject() != null) {
                        STQueryTaskListRsp taskListRsp = resp.getRspObject();
                        if (type != 1) {
                            KsyLog.d("EVERY_DAY_TASK", "STQueryTaskListRsp = " + resp.toString());
                            if (mBottomView != null) {
                                mBottomView.setTaskPorcess(taskListRsp.getTotalTask(),
                                        taskListRsp.getCompleteTask());
                            }
                            GlobalInfo.setIsNeedToQueryTask(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void createRelation(final String type, int openId) {
        mRelationApi.CreateRelation(TypeUtil.getRequestTagByRoomType(mRoomType), USERRELATIONTYPE, openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<IsRelatedResponse> resp =
                        BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                if (resp.isSuccess()) {
                    Constants.isFollow = resp.getRspObject().isResult();
                    if (resp.getRspObject().isResult()) {
                        if (type.equals("RoomOwnerInfoPop") && mTopView != null) {
                            mTopView.RoomOwnerInfoPopButton(true);
                        }
                        if (Constants.followTimes <= 1) {
                            if (mBottomView != null) {
                                // The bubble is built from the logged-in user's own data with
                                // content type 0, as if the user's own follow message had arrived.
                                mBottomView.onFollowRoomOwnerArrival(new STRelationMsg(roomInfo.getRoomId(), UserInfoManager.getUserInfo().getUserName()
                                        , UserInfoManager.getUserInfo().getAvatarUrl(), UserInfoManager.getUserInfo().getUserId()
                                        , UserInfoManager.getUserInfo().getLevel(), GlobalConfig.getTimeout(), false, UserInfoManager.getHonorUrl()), 0);
                            }
                        }
                        //上面用于关注后的气泡显示，下面用于更新关注状态
                        if (mTopView != null) {
                            mTopView.isUserRelated(true);
                        }
                    }
                } else {
                    String hintToastTip = resp.failMsg();
                    showToast(hintToastTip);
                }
            }
        });
    }

    @Override
    public void deleteRelation(final String type, final int openId) {
        mRelationApi.DeleteRelation(TypeUtil.getRequestTagByRoomType(mRoomType), USERRELATIONTYPE,
                openId,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                    }
                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<IsRelatedResponse> resp =
                                BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                        if (resp.isSuccess() == true) {
                            if (resp.getRspObject().isResult()) {

                                if (type.equals("RoomOwnerInfoPop")) {
                                    if (mTopView != null) {
                                        mTopView.RoomOwnerInfoPopButton(false);
                                    }
                                }

                                if (mTopView != null) {
                                    mTopView.isUserRelated(false);
                                }
                            }

                            //开启通知缓存
                            NotifyCacheApi.enableFollowingNotify(openId);
                        }
                    }
                });
    }

    @Override
    public void doFollowRoomOwnerAction(UserInfo userInfo) {
    }

    @Override
    public void queryRelation(int openId, final QueryRelationCallback callback) {
        if(mRelationApi!=null) {
            mRelationApi.isRelated(TypeUtil.getRequestTagByRoomType(mRoomType),
                    USERRELATIONTYPE, openId, new JsonResponseCallback() {
                        @Override
                        public void onFailure(ApiError ksvcHttpError) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            BaseResponse<IsRelatedResponse> resp =
                                    BaseParser.parseJsonObject(response, IsRelatedResponse.class);
                            if (resp.isSuccess() == true) {
                                if (mTopView != null) {
                                    mTopView.isUserRelated(resp.getRspObject().isResult());
                                }

                                if (mMainView != null) {
                                    mMainView.setRelation(resp.getRspObject().isResult() ? 1 : 0);
                                }
                                Constants.isFollow = resp.getRspObject().isResult();

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                Constants.isFollow = false;
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        }
                    });
        }else{
            KsyLog.e(TAG, "null == mRelationApi");
        }
    }

    @Override
    public void onFavouriteArrival(List<STClickLikeMsg> favouriteMessage, int contentType) {
        LogUtil.d("CLICK_LIKE", "RoomPresenter->onFavouriteArrival:点赞人数:" + favouriteMessage.size());
        int clickLikeNum = 0;
        for (STClickLikeMsg like : favouriteMessage) {
            //最多显示100个心
            if (clickLikeNum < 100) {
                clickLikeNum += like.Num;
            }
            // After onDestroy the list is null and no avatars are shown; sendMyselfClickLikeMsg
            // puts the user's own id into the same list, so the echo of an own like never shows
            // the avatar twice.
            if (clickLikeNameList != null && !clickLikeNameList.contains(like.OpenId + "")) {
                if (mBottomView != null) {
                    mBottomView.onFavouriteArrival(like);
                }
                clickLikeNameList.add(like.OpenId + "");
            }
        }
        if (clickLikeNum > 100) {
            clickLikeNum = 100;
        }
        LogUtil.d("CLICK_LIKE", "RoomPresenter->onFavouriteArrival:点赞个数:" + clickLikeNum);
        for (int index = 0; index < clickLikeNum; index++) {
            if (mMainView != null) {
                mMainView.addHeart(true);
            }
        }
    }

    @Override
    public void onAllRoomMsgArrival(STAllRoomBroadcastMsg msg) {
        // A null message is dropped before logging, since toString is called on it.
        if (msg == null) {
            return;
        }
        KsyLog.d("ALL_ROOM_MSG", "RoomPresenter->onAllRoomMsgArrival:" + msg.toString());
        if (mTopView != null) {
            mTopView.onAllRoomMsgArrival(msg);
        }
    }

    @Override
    public void onLeaveClicked() {
        if (mMainView != null) {
            mMainView.onLeaveRoom();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void leaveRoom() {
        if (mTopView != null) {
            mTopView.showLeaveRoomPop();
        }
    }

    @Override
    public void jumpToCloudTicket(int roomId) {
        if (mTopView != null) {
            mTopView.jumpToCloudTicket(roomId);
        }
    }

    @Override
    public void jumpToUserInfoMainPage(int roomId) {
        if (mTopView != null) {
            mTopView.jumpToUserInfoMainPage(roomId);
        }
    }

    @Override
    public void jumpToChargeActivity() {

        if (mMainView != null) {
            mMainView.jumpToChargeActivity();
        }
    }

    @Override
    public void onRoomSingleTap() {
        if (mSoftKeyboardStatus) {
            //键盘弹出时点击屏幕只收起键盘，否则为点赞
            if (mMainView != null) {
                mMainView.hideKeyboard();
            }
        } else {
            if (mMainView != null) {
                mMainView.addHeart(false);
            }
            // The lock guards the counter and the running flag, which the timer thread and the
            // send callbacks also change through sendClickLikeMsg and resetClickLikeConfig.
            synchronized (this) {
                if (timerIsRun) {
                    mFastContinueClickTimes++;
                } else {
                    mFastContinueClickTimes++;
                    startClickTimer();
                    sendMyselfClickLikeMsg();
                }
            }
        }
    }

    //带动画效果弹出头部元素
    @Override
    public void doTopViewAppearAnimation() {
        if (mTopView != null && mTopView.getTopView() != null) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(mTopView.getTopView(), "translationY", -400f,
                    0f);
            moveIn.setDuration(200);
            moveIn.start();
        }
    }

    //带动画效果隐藏头部元素
    @Override
    public void doTopViewClearAnimation() {
        if (mTopView != null && mTopView.getTopView() != null) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(mTopView.getTopView(), "translationY", 0f,
                    -400f);
            moveIn.setDuration(200);
            moveIn.start();
        }
    }

    @Override
    public void switchFootStateFragment(int contentType) {
        if (mBottomView != null) {
            mBottomView.switchFootStateFragment(contentType);
        }
    }

    @Override
    public void setLiveOverGone() {
        if (mMainView != null) {
            mMainView.setLiveOverGone();
        }
    }

    @Override
    public void setLiveOverVisible() {
        if (mMainView != null) {
            mMainView.setLiveOverVisible();
        }
    }

    /**
     * Releases the like name list and all four views, then cancels the like timer. Requests still
     * in flight may call back afterwards; those that check the views for null then do nothing.
     */
    public void onDestroy() {
        if (clickLikeNameList != null) {
            clickLikeNameList.clear();
            clickLikeNameList = null;
        }

        if (mMainView != null) {
            mMainView = null;
        }

        if (mTopView != null) {
            mTopView = null;
        }

        if (mBottomView != null) {
            mBottomView = null;
        }

        if (mMediumView != null) {
            mMediumView = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void firstGetCurrentRoomInfo(UserEnterOrQuitRoomRsp userEnterOrQuitRoomRsp) {
        if ((mTopView != null)) {
            mTopView.firstGetCurrentRoomInfo(userEnterOrQuitRoomRsp);
        }
    }

    @Override
    public void onRoomUserLevelupArrival(STRoomUserLevelupMsg userLevelupMessage, int contentType) {
        if (mBottomView != null) {
            mBottomView.onRoomUserLevelupArrival(userLevelupMessage, contentType);
        }
    }

    @Override
    public void chooseShareWayAction(int shareWay) {
    }

    @Override
    public void doReportAction(int reportType) {
        mRoomApi.doReportAction(TypeUtil.getRequestTagByRoomType(mRoomType), reportType, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                if (mTopView != null) {
                    mTopView.showReportFailure();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (mTopView != null) {
                    mTopView.showReportSuccess();
                }
            }
        });
    }

    //presentType：1为普通评论，2为弹幕
    @Override
    public void doSendComment(final String comment, final int presentType, int roomId) {
        mRoomApi.doSendComment(TypeUtil.getRequestTagByRoomType(mRoomType), comment, roomId, presentType,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        if (presentType == 2) {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                    "live_barrage_event_result", "type", "failure", "failure_reason",
                                    ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                        } else {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                    "live_comment_event_result", "type", "failure", "failure_reason",
                                    ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                        }
                        Log.d(TAG, "doSendComment failure");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.d(TAG, response.toString());
                        BaseResponse<SendCommentRsp> resp =
                                BaseParser.parseJsonObject(response, SendCommentRsp.class);
                        if (resp.isSuccess()) {
                            if (mBottomView != null) {
                                mBottomView.clearEditText();
                            }
                            if (presentType == 2) {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_barrage_event_result", "type", "success");
                                // The balance from the response replaces the stored one and is
                                // saved before OnRefreshMoney is posted, so listeners read the new
                                // value.
                                UserInfoManager.getUserInfo().setUserDiamond(resp.getRspObject().getDiamond());
                                UserInfoManager.saveUserInfo();
                                UserInfoManager.setDamuComment(comment);
                                EventBus.getDefault().post(new KsyunEventBus.OnRefreshMoney());
                                // honorUrl ends up as the URL of the last honor with its pendant
                                // status set. If none is set, it is cleared.
                                honorUrl = null;
                                if (UserInfoManager.getHonorBaseList() != null) {
                                    for (int i = 0; i < UserInfoManager.getHonorBaseList().size(); i++) {
                                        if (UserInfoManager.getHonorBaseList().get(i).isbPendantStatus()) {
                                            honorUrl = UserInfoManager.getHonorBaseList().get(i).getHonorUrl();
                                        }
                                    }
                                } else {
                                    KsyLog.e(TAG, "UserInfoManager.getHonorBaseList() == null ");
                                }
                                UserInfo userInfo = UserInfoManager.getUserInfo();
                                // The main view is cast to BaseRoomActivity, so this path needs
                                // the main view to be that activity.
                                if (userInfo != null && mMainView != null) {
                                    ((BaseRoomActivity) mMainView).getDamuakuPresenter()
                                            .onDanmuArrival(userInfo.getAvatarUrl(), userInfo.getUserName(), comment,
                                                    UserInfoManager.getBusinessId(), userInfo.getUserId(),
                                                    userInfo.getLevel(), userInfo.getIsVip() != 0, honorUrl);
                                }
                                if (mTopView != null) {
                                    // The charm value returned for the barrage is shown as the new
                                    // cloud ticket count.
                                    mTopView.onCloudTicketNumberArrival(resp.getRspObject().getCharmValue());
                                }
                                STCommentMsg msg = new STCommentMsg();
                                msg.setText(comment);
                                if (userInfo != null) {
                                    msg.setName(userInfo.getUserName());
                                    msg.setOpenId(userInfo.getUserId());
                                    msg.setLevel(userInfo.getLevel());
                                }
                                if (mMainView != null) {
                                    ((BaseRoomActivity) mMainView).getRoomPresenter().sendSelfComment(msg);
                                }
                            } else if (presentType == 1) {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_comment_event_result", "type", "success");
                                UserInfo userInfo = UserInfoManager.getUserInfo();
                                STCommentMsg msg = new STCommentMsg();
                                msg.setText(comment);
                                if (userInfo != null) {
                                    msg.setName(userInfo.getUserName());
                                    msg.setOpenId(userInfo.getUserId());
                                    msg.setLevel(userInfo.getLevel());
                                }
                                if (mMainView != null) {
                                    ((BaseRoomActivity) mMainView).getRoomPresenter().sendSelfComment(msg);
                                }
                            }
                            Log.d(TAG, "doSendComment success, comment = " + comment);
                        } else if (resp.getErrNo() == 1300) {
                            if (presentType == 2) {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_barrage_event_result", "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            } else {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_comment_event_result", "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            }
                            if (mBottomView != null) {
                                mBottomView.clearEditText();
                            }
                            if (mMainView != null) {
                                mMainView.showSendCommentsFailed(1300, "");
                            }
                        } else if (resp.getErrNo() == 3001) {
                            if (presentType == 2) {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_barrage_event_result", "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            } else {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_comment_event_result", "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            }
                            if (mBottomView != null) {
                                mBottomView.clearEditText();
                            }
                            if (mMainView != null) {
                                mMainView.showSendCommentsFailed(3001, "");
                            }
                        } else if (resp.getErrNo() == 1250) {
                            if (presentType == 2) {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_barrage_event_result", "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            } else {
                                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                        "live_comment_event_result", "type", "failure", "failure_reason",
                                        ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                            }
                            if (mMainView != null) {
                                // For 1250 the server's own error text is shown, as it is for
                                // 4002; the 1300 and 3001 cases pass an empty text.
                                mMainView.showSendCommentsFailed(1250, resp.getRspHeader().getErrMsg());
                            }
                            if (presentType == 1) {
                                if (mBottomView != null) {
                                    mBottomView.clearEditText();
                                }
                                STCommentMsg msg = new STCommentMsg();
                                msg.setText(comment);
                                UserInfo userInfo = UserInfoManager.getUserInfo();
                                if (userInfo != null) {
                                    msg.setName(userInfo.getUserName());
                                    msg.setOpenId(userInfo.getUserId());
                                    msg.setLevel(userInfo.getLevel());
                                }
                                sendSelfComment(msg);
                            }
                        } else if (resp.getErrNo() == 4002) {
                            if (mMainView != null) {
                                mMainView.showSendCommentsFailed(4002, resp.getRspHeader().getErrMsg());
                            }
                        } else if (presentType == 2) {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                    "live_barrage_event_result", "type", "failure", "failure_reason",
                                    ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                        } else {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,
                                    "live_comment_event_result", "type", "failure", "failure_reason",
                                    ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                        }
                    }
                });
    }

    @Override
    public void sendSelfComment(STCommentMsg msg) {
        if (mBottomView != null) {
            mBottomView.onCommentArrival(msg, 1);
        }
    }

    @Override
    public void viewReportReasonWays() {
        if (mTopView != null) {
            mTopView.showReportReasonPop();
        }
    }

    @Override
    public void viewGiftTypes() {
        if (mBottomView != null) {
            mBottomView.showGiftTypesPop();
        }
    }

    @Override
    public void viewCloudTicketRankInfo() {
        if (mTopView != null) {
            mTopView.showCloudTicketRankInfoPop();
        }
    }

    @Override
    public void viewShareWays() {
        if (mBottomView != null) {
            mBottomView.showShareWaysPop();
        }
    }

    @Override
    public void sendGiftAction(int giftType) {
    }

    @Override
    public void dpAddBlackListAction(int otherUserId) {
        mRoomApi.doAddBlackListAction(TypeUtil.getRequestTagByRoomType(mRoomType),
                otherUserId, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        if (mTopView != null) {
                            mTopView.showAddBlackListFailure();
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (mTopView != null) {
                            mTopView.showAddBlackListSuccess();
                        }
                    }
                });
    }

    @Override
    public void getBlackList() {
        mRelationApi.queryRelationBlackList(TypeUtil.getRequestTagByRoomType(mRoomType),
                mStartIndex, mEndIndex,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        Log.e("LogUtil", "Fetch black list failure");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse<QueryRelationBlackListRsp> resp =
                                BaseParser.parseJsonObject(response, QueryRelationBlackListRsp.class);

                        if (!resp.isSuccess()) {
                            Log.e("LogUtil", "Fetch black list failure");
                            return;
                        }

                        List<STUserBlackListInfo> userBlackListInfos = resp.getRspObject().UserBlackListInfoList;
                        // An empty page returns before the cache is cleared, so an empty first
                        // page leaves the cached blacklist untouched.
                        if (userBlackListInfos == null || userBlackListInfos.size() <= 0) {
                            return;
                        }

                        //删除用户黑名单
                        if (isFirstLoad) {
                            // The cache and the in-memory list are cleared only once the first
                            // page has data, so the old list stays in place if the request fails.
                            BlackListCacheApi.deleteAllUserBlackList();
                            blackLists.clear();
                            isFirstLoad = false;
                        }

                        for (STUserBlackListInfo stUserBlackListInfo : userBlackListInfos) {
                            UserBlackListInfo blackListInfo = stUserBlackListInfo.convertToUserBlackInfo();
                            blackLists.add(blackListInfo);
                        }

                        int total = resp.getRspObject().Total;
                        // Total is the server's count of all entries; more pages are needed only
                        // while it is larger than the end of the window just fetched.
                        if (total > mEndIndex) {
                            //接下来要请求mEndIndex到mEndIndex+50的内容
                            mStartIndex = mEndIndex;
                            mEndIndex = mEndIndex + DEFAULT_FETCH_BLACKLIST_SIZE;
                            isBlackListNeedMore = true;
                        } else {
                            isBlackListNeedMore = false;
                            mStartIndex = 0;
                            mEndIndex = DEFAULT_FETCH_BLACKLIST_SIZE;
                            // Set back to true so the next call of getBlackList starts a fresh run
                            // that replaces the cache.
                            isFirstLoad = true;
                        }

                        if (isBlackListNeedMore) {
                            getBlackList();
                        } else {
                            {
                                // The whole list collected over all pages is saved in one call.
                                BlackListCacheApi.saveUserBlackList(blackLists);
                            }
                        }
                    }
                });
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public int getRoomId() {
        // Returns 0 when no room has been set, which every caller of this method then sends on as
        // the room id.
        return roomInfo != null ? roomInfo.getRoomId() : 0;
    }

    public void setLiveId(int liveId) {
        mBottomView.setLiveId(liveId);
    }

    /**
     * Read by the IM join callbacks, which may run after this is set; see isJoinRoomCanceled.
     */
    public void setJoinRoomCanceled(boolean joinRoomCanceled) {
        isJoinRoomCanceled = joinRoomCanceled;
    }

    /*
	点赞逻辑
	*/
    private boolean mSoftKeyboardStatus;
    private Timer mTimer;
    /**
     * Converts the user's own like, built as JSON, into an STClickLikeMsg in
     * sendMyselfClickLikeMsg.
     */
    private Gson gson = new Gson();
    /**
     * Taps counted and not yet confirmed as sent; it keeps growing while a send is in flight.
     */
    private int mFastContinueClickTimes = 0;
    /**
     * Snapshot of the tap count taken when a batch is sent; it is the Num the like message
     * carries.
     */
    private int mSentClickTimes = 0;

    /**
     * True from the first tap of a batch until its send reports back; while true, taps are only
     * counted.
     */
    private boolean timerIsRun = false;
    private TimerTask mTimerTask;
    /**
     * OpenIds, as strings, whose like avatar has already been shown; shared by onFavouriteArrival
     * and sendMyselfClickLikeMsg.
     */
    private ArrayList<String> clickLikeNameList = new ArrayList<>();

    /**
     * Runs when a like send reports back, on success or failure. Subtracting the snapshot keeps
     * taps made during the send: 5 counted and sent, 2 more taps meanwhile makes 7, and the reset
     * leaves 2. The next tap raises that to 3, starts a new timer and sends Num 3.
     */
    private synchronized void resetClickLikeConfig() {
        mFastContinueClickTimes -= mSentClickTimes;
        mSentClickTimes = 0;
        timerIsRun = false;
    }

    /**
     * Static, with only a weak reference to the presenter, so the pending timer does not keep the
     * presenter reachable; if it has been collected when the task runs, nothing is sent.
     */
    private static class MyTimerTask extends TimerTask {
        private final WeakReference<RoomPresenter> mRoomPresenterWeakReference;

        MyTimerTask(RoomPresenter presenter) {
            mRoomPresenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            if (mRoomPresenterWeakReference.get() != null) {
                LogUtil.d("CLICK_LIKE", "RoomPresenter->run:归并点赞总数:" +
                        mRoomPresenterWeakReference.get().mFastContinueClickTimes);
                mRoomPresenterWeakReference.get().sendClickLikeMsg();
            }
        }

    }

    //启动定时器的函数
    private void startClickTimer() {
        LogUtil.d(TAG, "RoomPresenter->startClickTimer:" + "点赞配置:" + GlobalInfo.clickLikeType);

        timerIsRun = true;
        mTimer = new Timer();
        mTimerTask = new MyTimerTask(this);
        LogUtil.d("CLICK_LIKE", "RoomPresenter->startClickTimer:点赞归并时间:" + GlobalInfo.getClickLikeDuration());
        mTimer.schedule(mTimerTask, GlobalInfo.getClickLikeDuration());
    }

    //按点赞配置类型选择发送方式：-2 走融云，0 和 1 走服务端
    private void sendClickLikeMsg() {
        LogUtil.d("CLICK_LIKE", "RoomPresenter->sendClickLikeMsg:"
                + "点赞发送类型:" + GlobalInfo.getClickLikeType());
        synchronized (this) {
            mSentClickTimes = mFastContinueClickTimes;
        }
        switch (GlobalInfo.getClickLikeType()) {
            case -2:
                sendClickLikeMsgByRongYun();
                break;
            case 0:
            case 1:
                sendClickLikeMsgByServer();
                break;
            default:
                break;
        }
    }


    //融云点赞发送
    private void sendClickLikeMsgByRongYun() {

        Random random = new Random(System.currentTimeMillis());
        int no = Math.abs(random.nextInt());


        JSONObject contentJson = new JSONObject();

        try {
            contentJson.put("MsgType", 2);
            contentJson.put("Time", System.currentTimeMillis());
            contentJson.put("RoomId", getRoomId());
            contentJson.put("No", no);
            JSONArray jsonArray = new JSONArray();
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("RoomId", getRoomId());
                jsonObject.put("Num", mSentClickTimes);
                jsonObject.put("PeopleNum", 1);
                jsonObject.put("OpenId", UserInfoManager.getUserInfo().getUserId());
                jsonObject.put("Name", UserInfoManager.getUserInfo().getUserName());
                jsonObject.put("Level", UserInfoManager.getUserInfo().getLevel());
                jsonObject.put("BusinessId", UserInfoManager.getBusinessId());
                jsonArray.put(jsonObject);
            }

            contentJson.put("ClickLikeMsg", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The IM room id is the room id as a string, read from roomInfo directly, while the JSON
        // fields above use getRoomId.
        KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).sendMessage(2, ""
                + roomInfo.getRoomId(), contentJson.toString(), new IResultCallback() {

            @Override
            public void onSuccess() {
                resetClickLikeConfig();
                KsyLog.d("CLICK_LIKE", "RoomPresenter->onSuccess: 融云点赞发送成功");
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                resetClickLikeConfig();
                LogUtil.e("CLICK_LIKE", "RoomPresenter->onError:融云点赞发送失败:"
                        + errorCode + ",错误信息:" + errMsg);
            }
        });

    }

    /**
     * Sends the merged likes through the room API as one STClickLikeMsg holding the snapshot count
     * for one person. As with the IM path, the counters are reset on both outcomes and a failed
     * batch is not sent again.
     */
    private void sendClickLikeMsgByServer() {

        STClickLikeMsg favouriteMessage = new STClickLikeMsg(getRoomId(), mSentClickTimes,
                1, UserInfoManager.getBusinessId(), UserInfoManager.getUserInfo().getUserId()
                , UserInfoManager.getUserInfo().getUserName(), UserInfoManager.getUserInfo().getLevel());

        mRoomApi.doSendClickLike(TypeUtil.getRequestTagByRoomType(mRoomType),
                favouriteMessage, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
                LogUtil.e("CLICK_LIKE", "RoomPresenter->onFailure: "
                        + "服务端点赞发送失败:" + ksvcHttpError.getErrorMessage() + " " + ksvcHttpError.getErrorCode());
                resetClickLikeConfig();
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d("CLICK_LIKE", "RoomPresenter->onSuccess: 服务端点赞发送成功");
                resetClickLikeConfig();
            }
        });

    }

    //自己发送点赞的消息，方法当中只是填充好点赞信息数据，然后寄宿给bottomView当中现实点赞头像
    private void sendMyselfClickLikeMsg() {
        if (clickLikeNameList != null) {
            if (!clickLikeNameList.contains(UserInfoManager.getUserInfo().getUserId() + "")) {
                try {
                    //用于构造STClickLikeMsg发送回调处理的json数据
                    JSONObject favouriteJson = new JSONObject();
                    favouriteJson.put("RoomId", roomInfo.getRoomId());
                    favouriteJson.put("Num", 1);
                    favouriteJson.put("PeopleNum", 1);
                    favouriteJson.put("OpenId", UserInfoManager.getUserInfo().getUserId());
                    favouriteJson.put("Name", UserInfoManager.getUserInfo().getUserName());
                    favouriteJson.put("Level", UserInfoManager.getUserInfo().getLevel());
                    favouriteJson.put("BusinessId", UserInfoManager.getBusinessId());

                    STClickLikeMsg favouriteMessage = gson.fromJson(favouriteJson.toString(), STClickLikeMsg.class);
                    if (mBottomView != null) {
                        mBottomView.onFavouriteArrival(favouriteMessage);
                    }
                    // Recording the user's id here makes onFavouriteArrival skip the avatar when
                    // the user's own like comes back from IM.
                    clickLikeNameList.add(favouriteMessage.OpenId + "");
                    LogUtil.d("CLICK_LIKE", "RoomPresenter->sendMyselfClickLikeMsg: 本地点赞消息已发送");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            KsyLog.e("clickLikeNameList = null ");
        }
    }

    @Override
    public void onNewWatcherListArrival(List<RoomUserInfo> userInfos) {
        if (mTopView != null) {
            mTopView.onNewWatcherListArrival(userInfos);
        }
    }

    /**
     * URL the shop pop-up opens; chosen by doJudgeShopUrl and null until its first result.
     */
    private String myShopUrl;

    private void setMyShopUrl(String name) {
        myShopUrl = name;
    }

    @Override
    public void showMyShopPop() {

        // Passes the current shop URL, which may still be null or the previous room's value while
        // the probe is in flight.
        mBottomView.showMyShopPop(myShopUrl);
    }

    @Override
    public void showCharmDayPopWindow(int charmDay) {
        mTopView.showCharmDayPopWindow(charmDay);
    }

    @Override
    public void getAnchorInfo(final int openId, final boolean isRedPacketJoin) {
        HomePageApi mHomePageApi = new HomePageApi();
        mHomePageApi.doQueryHomepageInfoReq("player_live_tag", openId, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ksvcHttpError) {
            }

            @Override
            public void onSuccess(JSONObject resp) {
                BaseResponse<HomePageInfoResponse> homePageInfoResponseBaseResponse =
                        BaseParser.parseJsonObject(resp, HomePageInfoResponse.class);
                KsyLog.d("lixp", " response = " + resp);
                if (homePageInfoResponseBaseResponse.isSuccess()) {
                    if (homePageInfoResponseBaseResponse.getRspObject() != null) {
                        if(openId == UserInfoManager.getUserInfo().getUserId()){
                            UserInfoManager.setHonorBaseList(homePageInfoResponseBaseResponse.getRspObject().getHonorBaseList());
                        }else {
                            UserInfoManager.setOtherHonorBaseList(homePageInfoResponseBaseResponse.getRspObject().getHonorBaseList());
                        }
                        if (mMainView != null) {
                            if(isRedPacketJoin){
                                mMainView.getRedPacketJoinAnchorInfo(homePageInfoResponseBaseResponse.getRspObject());
                            }else {
                                mMainView.getAnchorInfo(homePageInfoResponseBaseResponse.getRspObject());
                            }
                        }
                    }
                } else {
                    String hintToastTip = homePageInfoResponseBaseResponse.failMsg();
                    showToast(hintToastTip);
                }
            }
        });
    }

    public void showToast(String message) {
        // Shows the message in the app's top snack bar using the application context, so it works
        // without an activity reference; 3500 is passed as the display duration.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
    }

    @Override
    public void setNeedComeBackLoading(boolean needComeBackLoading) {
        isNeedComeBackLoading = needComeBackLoading;
    }

    @Override
    public boolean getNeedComeBackLoading() {
        return isNeedComeBackLoading;
    }

    @Override
    public void setSoftKeyBoardStatus(boolean softKeyBoardStatus) {
        mSoftKeyboardStatus = softKeyBoardStatus;
    }


}
