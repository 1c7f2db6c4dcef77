/*
 * Plays back a recorded broadcast inside a room screen. The intent's data URI supplies room, live
 * and anchor parameters, which feed the top, medium and bottom fragments, a RoomPresenter and a
 * PlayerPresenter. onCreate builds the fragments before the presenters, because the room presenter
 * takes the fragments and the player presenter is injected into the bottom fragment. Once the
 * texture view is ready, the room presenter joins the replay room, and the replay URL comes back
 * through setReplayUrl to the player. Room messages from the base class go to mRoomPresenter.
 * After a network loss the room is rejoined at once, or on the next onResume if the app is in the
 * background.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAllRoomBroadcastMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STEndLiveMsg;
import com.ksyun.android.ddlive.bean.message.STGainNumMsg;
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
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.player.callback.DisplayUtils;
import com.ksyun.android.ddlive.player.callback.PlayerEventListener;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DamuakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.PlayerPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.widget.SingleTapListener;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ConnectionUtil;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.player.KSYMediaMeta;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity-直播，新视频播放页面Activity
 */
public class LivePlayerVideoActivity extends BaseRoomActivity
        implements PlayerEventListener, LivePlayerContract.PlayerViews, LivePlayerContract.Views, SingleTapListener {
    /**
     * Simple class name, used as the analytics page name in onResume/onPause and as the substring
     * matched in isTopActivity.
     */
    private static final String TAG = LivePlayerVideoActivity.class.getSimpleName();
    private LivePlayerVideoTopFragment mTopFragment;
    private LivePlayerMediumFragment mMediumFragment;
    private RoomApi mRoomApi;
    /**
     * Filled by onRoomOwnerLeave (for example from liveOver); in this class it is only logged.
     */
    private EndLiveResponse endLiveResponse;
    private PlayerPresenter mPlayerPresenter;
    /**
     * Creation timestamp; the startup and player callbacks log their elapsed time against it, for
     * example "after initPlayer time = 420" meaning 420 ms after onCreate began.
     */
    private long mStartTime;

    /**
     * Parsed from KEY_ROOM_ID in initData and left at 0 when the intent has no data URI;
     * onResetPlayUrl and onRongImReconnect do nothing while it is 0.
     */
    private int mRoomId;
    /**
     * Parsed from KEY_LIVE_ID; this id, not mRoomId, is what onTextureViewPrepareReady passes to
     * doJoinReplayerRoom.
     */
    private int mLiveId;

    private ImageView mLiveOver;
    private Bundle mBundle;

    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //弹筐高度
    public int count;
    /**
     * Parsed from KEY_ROOM_USER_NUM in initData and logged there.
     */
    public int mRoomUserNum;

    private ImageView replayImage;

    /**
     * Anchor URL from KEY_ANCHOR_URL, forwarded to the live-over screen by liveOver.
     */
    public String mAnchorUrl;

    private String mPushUrl;
    private int mOpenId;
    private String mAnchorName;
    private int mAnchorSex;
    private int mAnchorLevel;
    private boolean isRelated;
    private String mAnchorInfo;

    private LinearLayout ll_ddid_layout;

    private TextView tv_date, tv_ddid;

    private RelativeLayout rootView;
    /**
     * Total viewer count delivered by setReplayAllPeopleNum; liveOver copies it into the
     * EndLiveResponse and the route arguments.
     */
    private int mAllPeopleNum;
    /**
     * Formatted playback duration, set only in onPlayerPrepared; it is still null if liveOver runs
     * before the player has prepared.
     */
    private String mDurationTime;

    //恢复前台时是否需要显示直播结束
    private volatile boolean mIsNeedToShowLiveOver = false;

    //是否需要重连直播间
    private volatile boolean mIsNeedReconnectRoom = false;

    //是否需要远端url播放
    private boolean mIsNeedRemoteUrlPlay = false;

    //随机出现小心心开关
    private boolean mShowLikeHeartFlag = true;

    /**
     * Runs the base handling first, then forwards every comment whose present type is not 2 to the
     * room presenter; type-2 comments stop at the base class.
     */
    @Override
    protected void onCommentArrival(final STCommentMsg mesg, int what) {
        super.onCommentArrival(mesg, what);
        if (mesg.getPresentType() != 2) {
            mRoomPresenter.onCommentArrival(mesg, what);
        }
    }

    @Override
    protected void onRoomMessageArrival(STRoomBroadCastMsg roomBroadCastMsg, int messageType) {
        mRoomPresenter.onRoomMessageArrival(roomBroadCastMsg, messageType);
    }

    @Override
    protected void onWatcherJoinOrLeaveArrival(STRoomInOutMsg message, int messageType) {
        mRoomPresenter.onWatcherJoinOrLeaveArrival(message, messageType);
    }

    @Override
    protected void onWatchNumberArrival(STAudienceNumMsg STAudienceNumMsg, int messageType) {
        mRoomPresenter.onWatchNumberArrival(STAudienceNumMsg, messageType);
    }

    @Override
    protected void onSystemMessageArrival(STSystemMsg systemMessage, int messageType) {
        mRoomPresenter.onSystemMessageArrival(systemMessage, messageType);
    }

    @Override
    protected void onGiftCommentArrival(STGiftMsg message) {
        mRoomPresenter.onGiftCommentArrival(message);
    }

    @Override
    protected void onFollowRoomOwnerArrival(STRelationMsg message, int whoFollowRoomOwner) {
        mRoomPresenter.onFollowRoomOwnerArrival(message, whoFollowRoomOwner);
    }

    @Override
    protected void onFavouriteArrival(List<STClickLikeMsg> commentMsgList, int messageType) {
        mRoomPresenter.onFavouriteArrival(commentMsgList, messageType);
    }

    /**
     * Live-state messages are not acted on in this activity.
     */
    @Override
    protected void onLiveStateMsg(STLiveStateMsg msg, int what) {

    }

    @Override
    protected void onEndLiveMsg(STEndLiveMsg message) {
        mRoomPresenter.onEndLiveMsg(message);
    }

    @Override
    protected void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg msg) {

    }

    @Override
    protected void onManagerMessageArrival(final STRoomManagerMsg msg) {
        mRoomPresenter.onManagerMessageArrival(msg);
    }

    @Override
    protected void onCloudTicketNumberArrival(STGainNumMsg message, int messageType) {

    }

    @Override
    protected void onOutRoomMessageArrival(STOutRoomMsg message) {
        mRoomPresenter.onOutRoomMessageArrival(message);
    }

    @Override
    protected void onNewWatcherListArrival(List<RoomUserInfo> watchers) {

    }

    @Override
    protected void onLevelChangeArrival(STAnchorManLevelMsg result, int superAdminId) {
        mRoomPresenter.onLevelChangeArrival(result, superAdminId);
    }

    @Override
    protected void onAllRoomMsgArrival(STAllRoomBroadcastMsg result) {//暂不适用

    }

    protected void onSystemMessageRuleArrival() {
        mRoomPresenter.onSystemMessageRuleArrival();
    }

    @Override
    protected void onUserForbidMessageArrival(STUserCommentForbiddenMsg result, int superAdminId) {
        mRoomPresenter.onUserForbidMessageArrival(result, superAdminId);
    }

    /**
     * Maps the relation code to a flag: 1 gives true and any other value gives false. liveOver
     * later passes the flag to the live-over screen.
     */
    @Override
    public void setRelation(int relation) {
        isRelated = relation == 1 ? true : false;
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg msg, int messageType) {

    }

    @Override
    protected void onRoomUserLevelupArrival(STRoomUserLevelupMsg roomUserLevelupMsg, int messageType) {
        mRoomPresenter.onRoomUserLevelupArrival(roomUserLevelupMsg, messageType);
    }

    /**
     * Leaving is delegated to the room presenter, which reports back through onLeaveRoom.
     */
    @Override
    public void onBackPressed() {
        mRoomPresenter.leaveRoom();
    }

    /**
     * Consumes KEYCODE_BACK and sends it to mPlayerPresenter.onEndLive() without calling super.
     * Every other key returns false, so this override handles no other key itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mPlayerPresenter.onEndLive();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Startup order matters: initWidget assigns the fragments and mLiveOver that initRoom
     * dereferences, and initRoom runs before initPlayer, so mRoomPresenter exists by the time
     * onTextureViewPrepareReady, which uses it, can fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
        setContentView(R.layout.ksyun_activity_live_replayer);
        // Global user state 3 stays set for the life of this screen; onLeaveRoom resets it.
        UserUtils.setGlobalUserState(3);
        KsyLog.v("after setContentView time = " + (System.currentTimeMillis() - mStartTime));
        KsyLog.d("after setContentView time = " + (System.currentTimeMillis() - mStartTime));
        KsyLog.i("after setContentView time = " + (System.currentTimeMillis() - mStartTime));
        KsyLog.w("after setContentView time = " + (System.currentTimeMillis() - mStartTime));
        KsyLog.e("after setContentView time = " + (System.currentTimeMillis() - mStartTime));
        // Keeps the display awake while this window is visible, so playback is not interrupted by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initData();
        KsyLog.d("after initData time = " + (System.currentTimeMillis() - mStartTime));
        KsyLog.w("after initData time = " + (System.currentTimeMillis() - mStartTime));
        KsyLog.e("after initData time = " + (System.currentTimeMillis() - mStartTime));
        initWidget();
        KsyLog.d("after initWidget time = " + (System.currentTimeMillis() - mStartTime));

        initRoom();

        KsyLog.d("after initRoom time = " + (System.currentTimeMillis() - mStartTime));
        initPlayer();
        KsyLog.d("after initPlayer time = " + (System.currentTimeMillis() - mStartTime));
        // Called last, because it forwards to mRoomPresenter, which only exists after initRoom.
        onSystemMessageRuleArrival();
    }

    private void initGift() {
        mGiftPresenter = new GiftPresenter(this, this, mTopFragment, mBottomFragment, false, currentRoomId);
    }

    private void initDamuaku() {
        damuakuPresenter = new DamuakuPresenter(this, 2);
    }

    /**
     * Reads the launch parameters from the query string of the intent's data URI. Integer.parseInt
     * throws on a missing or non-numeric value, so KEY_ROOM_ID, KEY_ROOM_USER_NUM,
     * KEY_ANCHOR_OPEN_ID, KEY_LIVE_ID, KEY_ANCHOR_SEX and KEY_ANCHOR_LEVEL must all be present as
     * integers, while the string parameters may be absent and stay null. With no URI at all, every
     * field keeps its default and user data is not refreshed.
     */
    private void initData() {
        Uri uri = getIntent().getData();

        if (uri != null) {
            String strUri = uri.toString();
            if (!TextUtils.isEmpty(strUri)) {
                String strRoomId = uri.getQueryParameter("KEY_ROOM_ID");
                mRoomId = Integer.parseInt(strRoomId);

                String strAnchor = uri.getQueryParameter("KEY_ANCHOR_URL");
                mAnchorUrl = strAnchor;

                String strRoomUserNum = uri.getQueryParameter("KEY_ROOM_USER_NUM");
                mRoomUserNum = Integer.parseInt(strRoomUserNum);

                String strPushUrl = uri.getQueryParameter("KEY_PUSH_STREAM_URL");
                mPushUrl = strPushUrl;

                String strOpenId = uri.getQueryParameter("KEY_ANCHOR_OPEN_ID");
                mOpenId = Integer.parseInt(strOpenId);

                KsyLog.e("mRoomUserNum = " + mRoomUserNum + "<<>>" + "mAnchorUrl = " + mAnchorUrl + "<<<<"
                        + "mPushUrl = " + mPushUrl);

                // Publishes the anchor's open id through a static field that other code can read
                // while this room is open.
                Constants.livingOpenId = mOpenId;

                String anchortName = uri.getQueryParameter("KEY_ANCHOR_NAME");
                mAnchorName = anchortName;

                String liveId = uri.getQueryParameter("KEY_LIVE_ID");
                mLiveId = Integer.parseInt(liveId);

                String anchorSex = uri.getQueryParameter("KEY_ANCHOR_SEX");
                mAnchorSex = Integer.parseInt(anchorSex);

                String anchorLevel = uri.getQueryParameter("KEY_ANCHOR_LEVEL");
                mAnchorLevel = Integer.parseInt(anchorLevel);

                String anchorInfo = uri.getQueryParameter("KEY_ANCHOR_INFO");
                mAnchorInfo = anchorInfo;

            }
            // Runs for any non-null URI, even when its string form is empty.
            UserInfoManager.refreshUserData();
        }

    }

    /**
     * The presenter reports player events back to this activity through setPlayerStatusListener,
     * which drives onTextureViewPrepareReady, onPlayerPrepared, onPlayerFirstVideoFrame and the
     * rest. mBottomFragment must already be assigned by initWidget.
     */
    private void initPlayer() {
        PhoneLiveMediaPlayerTextureView textureView = (PhoneLiveMediaPlayerTextureView) findViewById(R.id.textureView);
        mPlayerPresenter = new PlayerPresenter(this);
        mPlayerPresenter.setPlayerStatusListener(this);
        mPlayerPresenter.init(this, textureView);
        //将player接口注入到bottom
        mBottomFragment.setPlayerPresenter(mPlayerPresenter);
    }

    /**
     * The room presenter gets the three fragments, a new RoomApi, the room id parsed in initData
     * and the type value 2, which also appears in the fragment setup in initWidget.
     */
    private void initRoom() {
        mRoomApi = new RoomApi();
        mRoomPresenter =
                new RoomPresenter(LivePlayerVideoActivity.this, mTopFragment, mMediumFragment, mBottomFragment, mRoomApi,
                        new RoomInfo(mRoomId), 2);
        //点击挂断后
        mLiveOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hang-up button only reacts while setLiveOverVisible has made it clickable.
                mRoomPresenter.onLeaveClicked();
            }
        });
    }

    /**
     * Fragments are looked up by id in the inflated layout, so this must run after setContentView.
     * mBundle is handed to the top fragment as it stands.
     */
    private void initWidget() {
        mTopFragment =
                (LivePlayerVideoTopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        mMediumFragment =
                (LivePlayerMediumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_medium);
        mBottomFragment = (LivePlayerBottomFragmentSwitcher) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_bottom);
        mBottomFragment.setPlayType(2);
        mBottomFragment.setLiveRoomType(2);
        mTopFragment.setRoomType(2);
        mTopFragment.setPassRoomInfo(mBundle);

        rootView = (RelativeLayout) findViewById(R.id.rl);
        tv_date = (TextView) findViewById(R.id.dd_date);
        replayImage = (ImageView) findViewById(R.id.image_replay_background);
        // Shows the current day as year-month-day with hyphens; the text is set once here and is
        // not refreshed while the screen stays open.
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateString = dateformat1.format(new Date());
        tv_date.setText(dateString);
        tv_ddid = (TextView) findViewById(R.id.tv_ddid);
        // Label text is the resource string with the open id appended, e.g. open id 1234 gives the
        // label followed by "1234"; mOpenId must already be parsed by initData.
        tv_ddid.setText(getResources().getString(R.string.activity_live_player_ddid) + mOpenId);

        ll_ddid_layout = (LinearLayout) findViewById(R.id.ddid_layout);

        mLiveOver = (ImageView) findViewById(R.id.iv_liveover);
    }

    /**
     * Asks only for the most recent task and checks whether its top activity's class name contains
     * this class's simple name.
     */
    private boolean isTopActivity() {
        List<ActivityManager.RunningTaskInfo> runningTasks =
                ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return runningTasks != null && runningTasks.get(0).topActivity.getClassName().contains(TAG);
    }

    /**
     * Stores the viewer total that liveOver reports.
     */
    @Override
    public void setReplayAllPeopleNum(int numbers) {
        mAllPeopleNum = numbers;
    }

    /**
     * Receives the replay address from the room presenter side of the contract and hands it to the
     * player presenter, which starts playback.
     */
    @Override
    public void setReplayUrl(String playUrl) {
        KsyLog.d("setReplayUrl  playUrl = " + playUrl);
        mPlayerPresenter.setVideoUrl(playUrl);
    }

    @Override
    public void setLiveId(int liveId) {

    }

    @Override
    public void roomReachLimitCauseJsonRoomFail() {

    }

    @Override
    public void onDateUpward() {

    }

    @Override
    public void onDateDownward() {

    }

    /**
     * Resumes the player first. A reconnect deferred by onShowNetworkConnectUI while in the
     * background runs here, and the flag is cleared even if reconnectRoom finds no network and
     * only shows a notice. liveOver finishes the activity, so it comes last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPlayerPresenter.onResume();
        if (mIsNeedReconnectRoom) {
            reconnectRoom();
            mIsNeedReconnectRoom = false;
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        if (mIsNeedToShowLiveOver) {
            liveOver();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Mirrors onResume: pauses the player and closes the analytics page and session opened there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPlayerPresenter.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Room events are switched off, undoing setEnableRoomEvent(true) in onRoomPrepareReady, before
     * both presenters are destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setEnableRoomEvent(false);
        mRoomPresenter.onDestroy();
        mPlayerPresenter.onDestroy();
    }

    public PlayerPresenter getPlayerPresenter() {
        return mPlayerPresenter;
    }

    /**
     * Delivered on the main thread, so onLeaveRoom can finish the activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.RtcFinishActivityMsg eventMessage) {
        KsyLog.d("RTC_CHAT", "RtcFinishActivityMsg");
        onLeaveRoom();
    }

    /**
     * Clears the follow counter and the global user state set in onCreate, then closes the screen.
     */
    @Override
    public void onLeaveRoom() {
        Constants.followTimes = 0;
        UserUtils.resetGlobalUserSate();
        finish();
    }

    /**
     * Keeps the summary and logs it; nothing else here reads it.
     */
    @Override
    public void onRoomOwnerLeave(EndLiveResponse endLiveResponse) {
        this.endLiveResponse = endLiveResponse;
        KsyLog.d(endLiveResponse.toString());

    }

    /**
     * Builds an end-of-live summary from the stored viewer total and the top fragment's ticket
     * count, then opens the live-over screen. That screen receives fixed values "2", "" and "0",
     * followed by room id, open id, anchor name, URL, viewer total, duration, level, sex, info,
     * the relation flag, false and the ticket count, before this activity finishes.
     */
    public void liveOver() {

        EndLiveResponse endLiveResponse = new EndLiveResponse();
        endLiveResponse.setViewerNum(mAllPeopleNum);
        endLiveResponse.setCharmValue(mTopFragment.getReplay_cloud_ticket_num());
        onRoomOwnerLeave(endLiveResponse);

        KsyLog.e(
                "mAllPeopleNum = " + mAllPeopleNum + "<<<>" + "mTopFragment.getReplay_cloud_ticket_num()= "
                        + mTopFragment.getReplay_cloud_ticket_num() + "<<>>> " + "mDurationTime = " + mDurationTime
                        + "<<<>>>" + "mOpenId =" + mOpenId + ">>>>" + "mRoomId = " + mRoomId + "");
        Router2.getInstance(LivePlayerVideoActivity.this).getRouter()
                .openLiveOver(String.valueOf(2), "",
                        String.valueOf(0), String.valueOf(mRoomId),
                        String.valueOf(mOpenId), mAnchorName, mAnchorUrl, String.valueOf(mAllPeopleNum),
                        mDurationTime, String.valueOf(mAnchorLevel), String.valueOf(mAnchorSex), mAnchorInfo,
                        isRelated, false,String.valueOf(mTopFragment.getReplay_cloud_ticket_num()));

        finish();
    }

    /**
     * Joins the replay room only when a network is available. Otherwise it shows a notice for 3500
     * and does not retry; recovery then depends on onShowNetworkConnectUI calling reconnectRoom.
     */
    @Override
    public void onTextureViewPrepareReady() {
        KsyLog.d("on Ksy onTextureViewPrepareReady time = " + (System.currentTimeMillis() - mStartTime));
        if (ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            KsyLog.d("LivePlayerVideoActivity doJoinReplayerRoom ");
            mRoomPresenter.doJoinReplayerRoom(mLiveId);
        } else {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getString(R.string.app_not_have_network),
                    3500)
                    .show();
        }
    }

    /**
     * A texture restart hides the placeholder image and tells the room presenter no come-back
     * loading is needed.
     */
    @Override
    public void onTextureRestart() {
        stopShowLoading();
        mRoomPresenter.setNeedComeBackLoading(false);
    }

    /**
     * getDuration's value is turned into a String and parsed back to a long before formatting in
     * mode 1; the result is kept for liveOver.
     */
    @Override
    public void onPlayerPrepared() {
        KsyLog.d("on ksy onPlayerPrepared time = " + (System.currentTimeMillis() - mStartTime));
        mDurationTime = DisplayUtils
                .formatTime(Long.parseLong(String.valueOf(getPlayerPresenter().getDuration())), 1);
    }

    @Override
    public void onPlayerFirstAudioFrame() {
        KsyLog.d("metadata, " + "onPlayerFirstAudioFrame time = " + (System.currentTimeMillis() - mStartTime));
    }

    /**
     * The placeholder background stays up until the first decoded video frame, then the texture
     * view is made visible in its place.
     */
    @Override
    public void onPlayerFirstVideoFrame() {
        KsyLog.d(" on Ksy onPlayerFirstVideoFrame time = " + (System.currentTimeMillis() - mStartTime));
        stopShowLoading();
        getPlayerPresenter().setTextureViewVisibility(View.VISIBLE);
    }

    /**
     * Connection timings are only logged, and only when the player supplied metadata.
     */
    @Override
    public void onPlayerConnectionStatus(KSYMediaMeta iMeta) {
        if (iMeta != null) {
            KsyLog.d("onPlayerConnectionStatus Dns Parse cost = " + iMeta.mAnalyzeDnsTime);
            KsyLog.d("onPlayerConnectionStatus Http Connection cost = " + iMeta.mHttpConnectTime);
            KsyLog.d("onPlayerConnectionStatus First Data cost = " + iMeta.mHttpFirstDataTime);
        }

    }

    /**
     * Ignored if the player presenter has not been created yet.
     */
    @Override
    public void onPlayerUrlReset(String url) {
        if (getPlayerPresenter() != null) {
            getPlayerPresenter().resetVideoUrl(url);
        }
    }

    /**
     * Asks the room presenter for a fresh stream URL; skipped before initRoom or when no room id
     * was parsed.
     */
    @Override
    public void onResetPlayUrl() {
        if (mRoomPresenter != null && mRoomId != 0) {
            mRoomPresenter.doGetPlayStreamUrlAndReset(mRoomId);
        }
    }

    /**
     * Only shows a notice; no retry or URL reset is started from here.
     */
    @Override
    public void onPlayerError() {
        KsyLog.e("onPlayerError() ........");
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                getResources().getString(R.string.ksyun_player_stream_error), 3500).show();
    }

    private void stopShowLoading() {
        replayImage.setVisibility(View.GONE);
    }

    /**
     * After the messaging connection returns, the room is rejoined with the extra flag false,
     * under the same guard as onResetPlayUrl.
     */
    @Override
    protected void onRongImReconnect() {
        if (mRoomPresenter != null && mRoomId != 0) {
            mRoomPresenter.doJoinRoomAction(mRoomId, false);
        }
    }

    /**
     * Starts from the generic failure text and swaps in the socket-invalid text only for code
     * 30001; a null error or any other code, e.g. 500, keeps the generic text.
     */
    @Override
    public void onRoomPrepareFailure(ApiError error) {
        String message = getResources().getString(R.string.activity_live_player_room_prepare_failure);
        if (error != null) {
            KsyLog.e("onRoomPrepareFailure() ....ksvcHttpError.getCode() " + error.getCode());
            switch (error.code) {
                case 30001:
                    message = getResources()
                            .getString(R.string.activity_live_player_room_prepare_failure_reason_socket_invalid);
                    break;
                default:
                    break;
            }
        }
        TopSnakeBarUtil.showSnakeBar(message, findViewById(android.R.id.content));
    }

    /**
     * The room's playUrl is used only after reconnectRoom had to rejoin the room and set
     * mIsNeedRemoteUrlPlay; normal replay playback gets its address from setReplayUrl instead.
     * Room events are enabled in both cases.
     */
    @Override
    public void onRoomPrepareReady(String playUrl) {
        KsyLog.d("onRoomPrepareReady time = " + (System.currentTimeMillis() - mStartTime));
        if (mIsNeedRemoteUrlPlay) {
            mPlayerPresenter.setVideoUrl(playUrl);
            mIsNeedRemoteUrlPlay = false;
        }
        setEnableRoomEvent(true);
    }

    @Override
    protected void reloadAnchorLiveUrl() {

    }

    @Override
    public void setPlayerPause(boolean paused) {

    }

    /**
     * Shows the hang-up button and makes it clickable, which arms the listener set in initRoom.
     */
    @Override
    public void setLiveOverVisible() {
        mLiveOver.setVisibility(View.VISIBLE);
        mLiveOver.setClickable(true);
    }

    /**
     * INVISIBLE keeps the button's layout space, and clickable is turned off so the hidden view
     * ignores taps.
     */
    @Override
    public void setLiveOverGone() {
        mLiveOver.setVisibility(View.INVISIBLE);
        mLiveOver.setClickable(false);
    }

    @Override
    public void hideKeyboard() {
        Utils.hiddenKeyBoard(LivePlayerVideoActivity.this);
    }

    /**
     * 连接断开的处理
     */
    @Override
    protected void onShowNetworkDisconnectUI() {
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint),
                findViewById(android.R.id.content));
    }
    /**
     * 重连后的处理
     */
    @Override
    protected void onShowNetworkConnectUI() {
        if(Utils.isAppForeGround(KsyunLiveClient.sApplicationContext)) {
            reconnectRoom();
        } else {
            mIsNeedReconnectRoom = true;
        }
    }

    @Override
    public void showAnchorManPauseUi(final STLiveStateMsg msg) {

    }

    /**
     * With a network, a room not joined on the messaging service is rejoined, and
     * mIsNeedRemoteUrlPlay makes onRoomPrepareReady play the URL the join returns. If already
     * joined, only the player reconnects. Without a network, just a notice is shown.
     */
    private void reconnectRoom() {
        //如果当前网络为连接上的情况，则
        if(ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            //如果前面没加入融云，则加入融云
            if(!mRoomPresenter.isConnectedRongIM) {
                //重连房间
                mRoomPresenter.doJoinRoomAction(mRoomId);
                //设置需要加入房间后播放流地址
                mIsNeedRemoteUrlPlay = true;
            } else {
                //直接恢复播放
                mPlayerPresenter.reconnect();
            }
        }else {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    getResources().getString(R.string.network_no_net), 3500).show();
        }
    }

    /**
     * The dialog's confirm action closes the screen.
     */
    @Override
    public void blackedCauseJoinRoomFail() {
        DialogUtil.getInstants(LivePlayerVideoActivity.this).CreateDialog("提示",
                getResources().getString(R.string.blacked_due_to_join_room_fail),
                getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, true, false);
    }

    @Override
    public void setLivePause(boolean paused) {

    }

    @Override
    public void jumpToChargeActivity() {

    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void addHeart(boolean isLowSend) {

    }

    @Override
    public void getAnchorInfo(HomePageInfoResponse response) {

    }

    @Override
    public void joinRoom(STRoomInOutMsg msg) {

    }

    /**
     * Confirming clears the follow counter and finishes, but unlike onLeaveRoom it does not reset
     * the global user state.
     */
    @Override
    public void showEndLiveDialog() {
        DialogUtil.getInstants(this).CreateDialog(
                getResources().getString(R.string.activity_live_replayer_exit_hint),
                getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        Constants.followTimes = 0;
                        finish();
                    }
                });
    }

    @Override
    protected void showGiftAnimation(OnGiftAnimationEndResult endListener, GiftItem giftItem, int currentSendCount,
            String giftImage, String sendername, int repeatCountIndex, int width, int height, int offsetTop,
            int marginLeft, int marginBottom) {

    }

    @Override
    public void showRepeatSendGiftView() {

    }

    @Override
    public void createRepeatSendGiftView(GiftItem giftItem, GiftPresenter presenter, int gravity, int giftMarginTop) {

    }

    @Override
    public void hideRepeatSendGiftView() {

    }

    @Override
    protected void showDamukuAnimation(int viewId, DanmuContract.DanmuItem danmuItem, int textSize) {

    }

    @Override
    public void getRedPacketJoinAnchorInfo(HomePageInfoResponse response) {

    }

    @Override
    public void liveOverWithoutEndLive(STQueryRoomInfoRsp rsp, int rtcState) {

    }
}
