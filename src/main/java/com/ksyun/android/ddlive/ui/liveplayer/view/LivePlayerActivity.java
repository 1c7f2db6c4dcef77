/*
 * Runs the viewer screen of a live room. It reads room and anchor details from the launch intent
 * and wires the top, medium and bottom fragments into a RoomPresenter, a PlayerPresenter and a
 * GiftPresenter, and it forwards room messages raised by the base room activity to the room
 * presenter. Playback starts when the texture view reports ready: it uses the pushed stream URL
 * from the intent if there is one, and otherwise waits for the URL handed to onRoomPrepareReady.
 * Flags carry state across lifecycle callbacks: a reconnect or live-over screen is deferred to
 * onResume when the app is not in front, and two pause flags must both be set before the
 * anchor-pause overlay shows.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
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
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.callback.PlayerEventListener;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DamuakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.PlayerPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.widget.FragmentLayout;
import com.ksyun.android.ddlive.ui.widget.KeyboardLayout;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.SingleTapListener;
import com.ksyun.android.ddlive.ui.widget.UIDraggerLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ConnectionUtil;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.player.KSYMediaMeta;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 直播观看Activity
 */
public class LivePlayerActivity extends BaseRoomActivity implements PlayerEventListener, LivePlayerContract.PlayerViews, LivePlayerContract.Views, SingleTapListener {

    private static final String TAG = LivePlayerActivity.class.getSimpleName();
    private static final int GESTURE_LEFT = 1;
    private static final int GESTURE_RIGHT = 0;
    public static final String TEST_MP4_URL = "http://eflakee.kssws.ks-cdn.com/MP4/%E9%AD%94%E9%AC%BC%E4%B8%AD%E7%9A%84%E5%A4%A9%E4%BD%BF.mp4";

    private ViewStub mInputViewStub;
    private MBInputHelper mMBInputHelper;

    private RoomApi mRoomApi;  //房间推送相关接口

    private int mRoomId; //房间id
    public String mAnchorUrl; //主播头像地址
    public int mRoomUserNum;  //用户总量
    private String mPushUrl; //推流地址
    private int mOpenId;
    private String anchorName;
    public String mThumbNail;
    public int count;

    private LivePlayerTopFragment mTopFragment;
    private LivePlayerMediumFragment mMediumFragment;
    public View mFooterView;

    private PlayerPresenter mPlayerPresenter;
    private FragmentLayout mLiveFoot;
    private LinearLayout mLiveRoomlayout;
    private ImageView mBtnChat;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘高度
    private Bundle mBundle;
    private TextView tv_date;
    private TextView tv_ddid;
    private ImageView mLiveOver;
    private KeyboardLayout rl_root;
    private LinearLayout ll_ddid_layout;
    private int mLiveId;
    private boolean isRelated;
    private long mStartTime;
    /**
     * Returns the heart layout looked up in initWidget, so it is null until onCreate has run
     * initWidget.
     */
    public PeriscopeLayout getPeriscopeLayout() {
        return periscopeLayout;
    }

    /**
     * Returns the presenter created in initPlayer, or null before onCreate reaches initPlayer.
     */
    public PlayerPresenter getPlayerPresenter() {
        if (mPlayerPresenter != null) {
            return mPlayerPresenter;
        }
        return null;
    }

    private EndLiveResponse endLiveResponse;
    private RelativeLayout rootView;
    private ImageView backgroudImageView;
    private UIDraggerLayout dragLayout;
    private RelativeLayout mAnchorManPauseLayout;
    private int mAnchorSex;
    private int mAnchorLevel;
    private String mAnchorInfo;

    /**
     * Set by onRoomOwnerLeave when the live ends while this screen is not in front; onResume then
     * opens the live-over screen.
     */
    private volatile boolean mIsNeedToShowLiveOver = false;
    /**
     * Set when the network comes back while the app is in the background; onResume consumes it by
     * calling reconnectRoom and then clears it.
     */
    private volatile boolean mIsNeedReconnectRoom = false;
    public static final int AUTO_SLIDE_DURATION = 3000;
    /**
     * True while playback waits for the URL passed to onRoomPrepareReady. It is set when the
     * intent had no push URL, or after a rejoin in reconnectRoom, and cleared once that URL is
     * applied.
     */
    private boolean mIsNeedRemoteUrlPlay = false;
    /**
     * Cleared while the date/ID strip is slid up, and addHeart drops like-hearts while it is
     * false.
     */
    private boolean mShowLikeHeartFlag = true;
    /**
     * Follows the player state: true after a player error, false on the first video frame. It is
     * one of the two conditions that showAnchorManPauseUi checks.
     */
    private boolean mIsPlayerPause = false;
    /**
     * Raised by setLivePause and lowered by hideAnchorManPauseUi. The pause overlay appears only
     * when this flag and mIsPlayerPause are both true.
     */
    private boolean mIsNeedToShowLivePasuse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baseline for the elapsed-time logs in onCreate and in the player callbacks.
        mStartTime = System.currentTimeMillis();
        // 设置布局文件
        setContentView(R.layout.ksyun_activity_live_player);
        LogUtil.d(TAG,"after setContentView time = " + (System.currentTimeMillis() - mStartTime));
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters. initData sets the room id that initRoom wraps in RoomInfo and that
        // initGift reads back as currentRoomId, and initWidget finds the fragments that initRoom,
        // initPlayer and initGift pass on.
        initData();
        LogUtil.d(TAG,"after initData time = " + (System.currentTimeMillis() - mStartTime));
        initWidget();
        LogUtil.d(TAG,"after initWidget time = " + (System.currentTimeMillis() - mStartTime));
        initRoom();
        LogUtil.d(TAG,"after initRoom time = " + (System.currentTimeMillis() - mStartTime));
        initPlayer();
        LogUtil.d(TAG,"after initPlayer time = " + (System.currentTimeMillis() - mStartTime));
        initGift();
        LogUtil.d(TAG,"after initGift time = " + (System.currentTimeMillis() - mStartTime));
        LogUtil.d(TAG,"after onSystemMessageRuleArrival time = " + (System.currentTimeMillis() -
                mStartTime));
        initDamuaku();
        // Runs after initRoom because it delegates to mRoomPresenter.
        onSystemMessageRuleArrival();
    }

    private void initDamuaku() {
        // The trailing 1 is the same type value this activity passes to the fragments and to
        // RoomPresenter.
        damuakuPresenter = new DamuakuPresenter(this, 1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes before any deferred reconnect or live-over handling below.
        mPlayerPresenter.onResume();
        // Carries out a reconnect that onShowNetworkConnectUI deferred while the app was in the
        // background, then clears the request.
        if (mIsNeedReconnectRoom) {
            reconnectRoom();
            mIsNeedReconnectRoom = false;
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Shows a live end that onRoomOwnerLeave deferred. liveOver finishes this activity.
        if (mIsNeedToShowLiveOver) {
            liveOver();
        }

        // Shows the pause overlay again after returning. An empty STLiveStateMsg is enough because
        // showAnchorManPauseUi only checks the flags.
        if (mIsNeedToShowLivePasuse && mIsPlayerPause) {
            showAnchorManPauseUi(new STLiveStateMsg());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerPresenter.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initData() {
        // With no extras every field keeps its default (0 or null). A null mPushUrl then makes
        // onTextureViewPrepareReady wait for the room's URL.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mRoomId = mBundle.getInt("KEY_ROOM_ID");
            // Sets the base activity's current room id, which initGift later hands to
            // GiftPresenter.
            setCurrentRoomId(mRoomId);
            mAnchorUrl = mBundle.getString("KEY_ANCHOR_URL");
            mRoomUserNum = mBundle.getInt("KEY_ROOM_USER_NUM");
            mPushUrl = mBundle.getString("KEY_PUSH_STREAM_URL");
            mOpenId = mBundle.getInt("KEY_ANCHOR_OPEN_ID");
            anchorName = mBundle.getString("KEY_ANCHOR_NAME");
            mThumbNail = mBundle.getString("KEY_THUMBNAIL");
            mAnchorSex = mBundle.getInt("KEY_ANCHOR_SEX");
            mAnchorLevel = mBundle.getInt("KEY_ANCHOR_LEVEL");
            mAnchorInfo = mBundle.getString("KEY_ANCHOR_INFO");
        }
        UserInfoManager.refreshUserData();
    }

    private void initWidget() {

        mTopFragment = (LivePlayerTopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        mMediumFragment = (LivePlayerMediumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_medium);
        mBottomFragment = (LivePlayerBottomFragmentSwitcher) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom);
        // Type 1 is set on both the bottom and top fragments, matching the value given to
        // RoomPresenter and DamuakuPresenter.
        mBottomFragment.setLiveRoomType(1);
        mBottomFragment.setPlayType(1);
        mTopFragment.setRoomType(1);
        rootView = (RelativeLayout) findViewById(R.id.rl);
        mAnchorManPauseLayout = (RelativeLayout) findViewById(R.id.anchor_man_pause_layout);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);
        dragLayout = (UIDraggerLayout) findViewById(R.id.drag_layout);
        dragLayout.setSingleTapListener(this);
        tv_date = (TextView) findViewById(R.id.dd_date);
        backgroudImageView = (ImageView) findViewById(R.id.image_background);
        //设置时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The date label is filled once, from the device clock at creation, in year-month-day
        // form.
        String date = format.format(new Date());
        tv_date.setText(date);
        tv_ddid = (TextView) findViewById(R.id.tv_ddid);
        // Label text is the resource prefix followed by the anchor open ID; for example, open ID
        // 12345 shows the prefix plus "12345".
        tv_ddid.setText(getResources().getString(R.string.activity_live_player_ddid) + mOpenId);
        ll_ddid_layout = (LinearLayout) findViewById(R.id.ddid_layout);
        mLiveOver = (ImageView) findViewById(R.id.iv_liveover);
    }

    private void initRoom() {

        //房间管理类
        mRoomApi = new RoomApi();

        // RoomPresenter gets all three fragments and a RoomInfo built from mRoomId, so initData
        // and initWidget must already have run.
        mRoomPresenter = new RoomPresenter(this, mTopFragment, mMediumFragment, mBottomFragment, mRoomApi, new RoomInfo(mRoomId), 1);
        // Without the heart layout, likes have no presenter to report to; the code only logs the
        // error and goes on.
        if (periscopeLayout != null) {
            periscopeLayout.setRoomPresenter(mRoomPresenter);
        } else {
            LogUtil.e(TAG, "LivePlayerActivity " + " periscopeLayout is null ");
        }
        mLiveOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live-over button goes through the presenter's leave flow instead of
                // finishing here.
                mRoomPresenter.onLeaveClicked();
            }
        });
    }

    private void initPlayer() {
        PhoneLiveMediaPlayerTextureView mPlayerTextureView = (PhoneLiveMediaPlayerTextureView) findViewById(R.id.textureView);
        mPlayerPresenter = new PlayerPresenter(this);
        //设置监听
        mPlayerPresenter.setPlayerStatusListener(this);
        mPlayerPresenter.init(this, mPlayerTextureView);
        // The bottom fragment shares the same player presenter for its controls.
        mBottomFragment.setPlayerPresenter(mPlayerPresenter);
    }
    private void initGift() {
        // Uses currentRoomId, which setCurrentRoomId filled in during initData.
        mGiftPresenter = new GiftPresenter(this,this,mTopFragment,mBottomFragment,currentRoomId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does not call super: the back key is consumed and routed to mPlayerPresenter.onEndLive,
        // and every other key returns false.
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mPlayerPresenter.onEndLive();
                ret = true;
                break;
        }

        return ret;
    }

    @Override
    public void onLeaveRoom() {
        // Leaves the room through the presenter, then closes the screen.
        mRoomPresenter.doLeaveRoomAction(mRoomId, true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hands back handling to the presenter's leaveRoom flow instead of finishing directly.
        mRoomPresenter.leaveRoom();
    }

    @Override
    public void hideKeyboard() {
        Utils.hiddenKeyBoard(this);
    }

    @Override
    public void jumpToChargeActivity() {}

    private void beginShowLoading() {
    }

    @Override
    public void hideRepeatSendGiftView() {

    }

    @Override
    public void showRepeatSendGiftView() {

    }

    @Override
    public void onDateUpward() {
        //上滑监听
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_ddid_layout, "translationY", 0, -140);
        animator.setDuration(400);
        animator.start();
        periscopeLayout.slideRemoveAllViews();
        mShowLikeHeartFlag = false;
    }

    @Override
    public void onDateDownward() {
        //下滑监听
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_ddid_layout, "translationY", -140, 0);
        animator.setDuration(400);
        animator.start();
        mShowLikeHeartFlag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns room events off, the reverse of onRoomPrepareReady turning them on, and marks the
        // join canceled before the presenters are destroyed.
        setEnableRoomEvent(false);
        mRoomPresenter.setJoinRoomCanceled(true);
        mRoomPresenter.onDestroy();
        mPlayerPresenter.onDestroy();
    }

    //===========================IM消息相关=======================================

    @Override
    protected void reloadAnchorLiveUrl() {

    }
    @Override
    protected void onRongImReconnect() {
    }

    /**
     * The IM callbacks in this section mostly pass the message straight to mRoomPresenter; the
     * empty overrides drop that message type on this screen.
     */
    @Override
    protected void onNewWatcherListArrival(List<RoomUserInfo> msg) {
        mRoomPresenter.onNewWatcherListArrival(msg);
    }

    @Override
    protected void onRoomUserLevelupArrival(STRoomUserLevelupMsg msg, int msgType) {
        mRoomPresenter.onRoomUserLevelupArrival(msg,msgType);
    }

    @Override
    protected void onOutRoomMessageArrival(STOutRoomMsg msg) {
        mRoomPresenter.onOutRoomMessageArrival(msg);
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg msg, int type) {
        mRoomPresenter.onShareRoomMsg(msg,type);
    }

    @Override
    protected void onFollowRoomOwnerArrival(STRelationMsg msg, int type) {
        mRoomPresenter.onFollowRoomOwnerArrival(msg,type);
    }

    @Override
    protected void onFavouriteArrival(List<STClickLikeMsg> msg, int type) {
        mRoomPresenter.onFavouriteArrival(msg,type);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onEndLiveMsg(STEndLiveMsg Msg) {
        LogUtil.d("heartbeat", "LivePlayerActivity -onEndLiveMsg");
        mRoomPresenter.onEndLiveMsg(Msg);
    }

    @Override
    protected void onCommentArrival(STCommentMsg msg, int type) {
        // The base handling runs for every comment, but comments whose present type is 2 are not
        // forwarded to the presenter.
        super.onCommentArrival(msg, type);
        if(msg.getPresentType() != 2) {
            mRoomPresenter.onCommentArrival(msg, type);
        }
    }

    @Override
    protected void showDamukuAnimation(int index, DanmuContract.DanmuItem item, int type) {
    }


    @Override
    protected void onAllRoomMsgArrival(STAllRoomBroadcastMsg msg) {
    }

    @Override
    protected void onRoomMessageArrival(STRoomBroadCastMsg msg, int type) {
        mRoomPresenter.onRoomMessageArrival(msg, type);
    }

    @Override
    protected void onSystemMessageArrival(STSystemMsg msg, int type) {
        mRoomPresenter.onSystemMessageArrival(msg, type);
    }

    @Override
    protected void onWatchNumberArrival(STAudienceNumMsg msg, int type) {
        mRoomPresenter.onWatchNumberArrival(msg, type);
    }

    @Override
    protected void onCloudTicketNumberArrival(STGainNumMsg msg, int type) {
    }

    @Override
    protected void onManagerMessageArrival(STRoomManagerMsg msg) {
        mRoomPresenter.onManagerMessageArrival(msg);

    }

    @Override
    protected void onLevelChangeArrival(STAnchorManLevelMsg msg, int type) {
        mRoomPresenter.onLevelChangeArrival(msg, type);
    }

    @Override
    protected void onWatcherJoinOrLeaveArrival(STRoomInOutMsg msg, int type) {
        mRoomPresenter.onWatcherJoinOrLeaveArrival(msg, type);
    }

    @Override
    protected void onUserForbidMessageArrival(STUserCommentForbiddenMsg msg, int type) {
        mRoomPresenter.onUserForbidMessageArrival(msg, type);
    }

    @Override
    protected void onLiveStateMsg(STLiveStateMsg msg, int type) {
        LogUtil.d("LogUtil", "Server IM Msg , onLiveStateMsg" +
                " , LiveEventType = " + msg.getLiveEventType() +
                ", PushStreamType = " + msg.getPushStreamStatType());
        mRoomPresenter.onLiveStateMsg(msg, type);
    }

    /**
     * Not an override; onCreate calls it once, after the room presenter exists.
     */
    protected void onSystemMessageRuleArrival() {
        mRoomPresenter.onSystemMessageRuleArrival();
    }

    @Override
    protected void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg msg) {
    }


    @Override
    protected void onGiftCommentArrival(STGiftMsg msg) {
        mRoomPresenter.onGiftCommentArrival(msg);
    }

    ///-- PlayerEventListener
    @Override
    public void onPlayerPrepared() {
        // The player callbacks log the time elapsed since onCreate, for startup timing.
        LogUtil.d(TAG, "on ksy onPlayerPrepared" + " time = " + (System.currentTimeMillis() - mStartTime));
    }

    @Override
    public void onPlayerFirstVideoFrame() {
        LogUtil.d(TAG," on Ksy onPlayerFirstVideoFrame" + " time = " + (System.currentTimeMillis()
                - mStartTime));
        // The first video frame means the stream plays. It clears the pause flag, hides the
        // background and pause overlay, and makes the texture view visible.
        setPlayerPause(false);
        stopShowLoading();

        mPlayerPresenter.setTextureViewVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerFirstAudioFrame() {
        LogUtil.d(TAG,"metadata" + ", onPlayerFirstAudioFrame" + " time = " + (System
                .currentTimeMillis() - mStartTime));
    }

    @Override
    public void onPlayerUrlReset(String url) {
    }

    @Override
    public void onTextureViewPrepareReady() {
        LogUtil.d(TAG," on Ksy onTextureViewPrepareReady" + " time = " + (System.currentTimeMillis()
                - mStartTime));
        // Plays the push URL from the intent at once if there is one; otherwise playback waits
        // until onRoomPrepareReady supplies a URL.
        if (!TextUtils.isEmpty(mPushUrl)) {
            mPlayerPresenter.setVideoUrl(mPushUrl);
        } else {
            mIsNeedRemoteUrlPlay = true;
        }
        // The room join is attempted only with a network connection; otherwise a 3.5-second notice
        // is all that happens.
        if (ConnectionUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
            mRoomPresenter.doJoinRoomAction(mRoomId);
        } else {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getString(R.string.app_not_have_network), 3500).show();
        }
    }

    @Override
    public void onPlayerError() {
        LogUtil.d(TAG, "onPlayerError() ........");
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.ksyun_player_stream_error), 3500).show();
        LogUtil.d(TAG, "on ksy onPlayerError");
        // Marks the player paused and then tries the overlay, which appears only if setLivePause
        // has also raised its flag.
        setPlayerPause(true);
        showAnchorManPauseUi(new STLiveStateMsg());
    }

    @Override
    public void onPlayerConnectionStatus(KSYMediaMeta ksyMediaMeta) {
        // A null meta is ignored; otherwise the DNS, HTTP connect and first-data costs are logged.
        if (ksyMediaMeta != null) {
            LogUtil.d(TAG, "onPlayerConnectionStatus " + "Dns Parse cost = " + ksyMediaMeta.mAnalyzeDnsTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus " + "Http Connection cost = " + ksyMediaMeta.mHttpConnectTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus " + "First Data cost = " + ksyMediaMeta.mHttpFirstDataTime);
        }
    }

    @Override
    public void onResetPlayUrl() {

    }

    @Override
    public void onTextureRestart() {
        // Hides the loading visuals and tells the presenter that come-back loading is no longer
        // needed.
        stopShowLoading();
        mRoomPresenter.setNeedComeBackLoading(false);
    }

    private void reconnectRoom() {
        // With a network, a lost IM connection means a full rejoin. mIsNeedRemoteUrlPlay is set so
        // the URL from onRoomPrepareReady is played again. If still connected, only the player
        // reconnects. Without a network only a notice is shown.
        if (ConnectionUtil.isNetworkConnected(getApplicationContext())) {
            if (!mRoomPresenter.isConnectedRongIM) {
                mRoomPresenter.doJoinRoomAction(mRoomId);
                mIsNeedRemoteUrlPlay = true;
            } else {
                mPlayerPresenter.reconnect();
            }
        } else {
            KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.network_no_net), 3500).show();
        }
    }

    private void stopShowLoading() {
        // Hides both the background image and the anchor-pause overlay, which together act as the
        // loading view.
        backgroudImageView.setVisibility(View.GONE);
        mAnchorManPauseLayout.setVisibility(View.GONE);
    }

    @Override
    public void addHeart(boolean user) {
        // Hearts are dropped while the date strip is slid up.
        if(mShowLikeHeartFlag) {
            periscopeLayout.addHeart(user);
        }
    }

    //=====================BaseActivity========================
    @Override
    protected void onShowNetworkDisconnectUI() {
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint), findViewById(android.R.id.content));
    }

    @Override
    protected void onShowNetworkConnectUI() {
        // In the foreground the reconnect runs now; otherwise it is left to onResume through
        // mIsNeedReconnectRoom.
        if (Utils.isAppForeGround(getApplicationContext())) {
            reconnectRoom();
        } else {
            mIsNeedReconnectRoom = true;
        }
    }

    @Override
    public void onRoomPrepareReady(String url) {
        LogUtil.d(TAG,"onRoomPrepareReady time = " + (System.currentTimeMillis() - mStartTime));
        // The URL is applied only while playback waits for it, and the flag is cleared so later
        // calls do not restart playback. If the intent supplied a push URL, the flag is false and
        // the url argument is ignored.
        if (mIsNeedRemoteUrlPlay) {
            mPlayerPresenter.setVideoUrl(url);
            mIsNeedRemoteUrlPlay = false;
        }
        // Room events are turned on only after the room is ready; onDestroy turns them off again.
        setEnableRoomEvent(true);
    }

    @Override
    public void onRoomPrepareFailure(ApiError ksvcHttpError) {
        // Starts from the generic failure text. Error code 30001 replaces it with the
        // socket-invalid text, and a null error or any other code keeps the generic one.
        String failureReasonDesc =  getResources().getString(R.string.activity_live_player_room_prepare_failure);
        if (ksvcHttpError != null) {
            LogUtil.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getCode() " + ksvcHttpError.getCode());
            LogUtil.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getMessage " + ksvcHttpError.getMessage());
            switch (ksvcHttpError.code) {
                case 30001:
                    failureReasonDesc = getResources().getString(R.string.activity_live_player_room_prepare_failure_reason_socket_invalid);
                    break;
            }
        }
        TopSnakeBarUtil.showSnakeBar(failureReasonDesc, findViewById(android.R.id.content));
    }


    //============主播端退出后逻辑===============
    public void hideAnchorManPauseUi() {
        // Posts to the UI thread so callers on any thread may use it. Clearing the flag keeps
        // onResume from showing the overlay again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAnchorManPauseLayout != null) {
                    mIsNeedToShowLivePasuse = false;
                    mAnchorManPauseLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRoomOwnerLeave(EndLiveResponse response) {
        LogUtil.d("heartbeat", "LivePlayerActivity -onRoomOwnerLeave");
        // Kept so that liveOver, now or deferred, can pass it to the live-over screen.
        endLiveResponse = response;
        // Switches at once only when the app is in the foreground and this activity is on top;
        // otherwise the switch waits for onResume.
        if (Utils.isAppForeGround(KsyunLiveClient.sApplicationContext) && isTopActivity()) {
            LogUtil.e("LogUtil", "LivePlayerActivity - do onEndLive");
            liveOver();
        } else {
            LogUtil.e("LogUtil", "LivePlayerActivity - not do onEndLive");
            mIsNeedToShowLiveOver = true;
            mEndLiveState = false;
        }
    }

    @Override
    public void liveOverWithoutEndLive(STQueryRoomInfoRsp response, int count) {
    }

    public void liveOver() {
        // Packs the room, anchor, live id and relation state for LiveOverActivity with end type 0,
        // then finishes so back does not return to the ended room.
        Intent intent = new Intent(this, LiveOverActivity.class);
        intent.putExtra("KEY_OVER_LIVE", endLiveResponse);
        intent.putExtra("KEY_END_TYPE", 0);
        intent.putExtra("KEY_ROOM_ID", mRoomId);
        intent.putExtra("KEY_OPEN_ID", mOpenId);
        intent.putExtra("KEY_ANCHOR_NAME", anchorName);
        intent.putExtra("KEY_ANCHOR_URL", mAnchorUrl);
        intent.putExtra("KEY_THUMBNAIL", mThumbNail);
        intent.putExtra("KEY_THUMBNAIL", mThumbNail);
        intent.putExtra("KEY_ANCHOR_LEVEL",mAnchorLevel);
        intent.putExtra("KEY_ANCHOR_SEX", mAnchorSex);
        intent.putExtra("KEY_LIVE_ID", mLiveId);
        intent.putExtra("KEY_ANCHOR_INFO", mAnchorInfo);
        intent.putExtra("KEY_IS_RELATED", isRelated);
        startActivity(intent);
        finish();
    }

    private boolean isTopActivity() {
        ActivityManager localActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        //只取最上面的一个任务
        List<ActivityManager.RunningTaskInfo> runningTasks = localActivityManager.getRunningTasks(1);
        if (runningTasks != null) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            ComponentName topActivity = runningTaskInfo.topActivity;
            String topInfo = topActivity.getClassName();
            // Counts as on top when the top activity's class name contains this class's simple
            // name; a null task list yields false.
            if (topInfo.contains(TAG)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showEndLiveDialog() {
        // Asks for confirmation; on confirm it leaves the room through the presenter and finishes.
        DialogUtil.getInstants(LivePlayerActivity.this).CreateDialog(getResources().getString(R.string.activity_live_player_exit), getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                mRoomPresenter.doLeaveRoomAction(mRoomId, true);
                finish();}
        });
    }

    @Override
    public void setReplayUrl(String replayUrl) {
    }

    @Override
    public void setLiveOverGone() {
        // INVISIBLE keeps the button's layout space, and clearing clickable stops taps while it is
        // hidden.
        mLiveOver.setVisibility(View.INVISIBLE);
        mLiveOver.setClickable(false);
    }

    @Override
    public void setLiveOverVisible() {
        mLiveOver.setVisibility(View.VISIBLE);
        mLiveOver.setClickable(true);
    }

    @Override
    public void setLiveId(int id) {
        mLiveId = id;
    }

    @Override
    public void setReplayAllPeopleNum(int num) {

    }

    @Override
    public void roomReachLimitCauseJsonRoomFail() {

    }

    @Override
    public void getRedPacketJoinAnchorInfo(HomePageInfoResponse response) {

    }

    @Override
    public void getAnchorInfo(HomePageInfoResponse response) {

    }

    @Override
    public void joinRoom(STRoomInOutMsg response) {

    }

    @Override
    public void blackedCauseJoinRoomFail() {
        // On confirm the screen simply finishes.
        DialogUtil.getInstants(this).CreateDialog("提示", getResources().getString(R.string.blacked_due_to_join_room_fail), getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                finish();
            }
        },true,false);
    }

    @Override
    public void setRelation(int fromProto) {
        // A value of 1 means related and any other value means not; liveOver passes the result on.
        isRelated = (fromProto == 1);
    }

    @Override
    public void setLivePause(boolean pause) {
        // Every call raises the flag whatever the argument; only hideAnchorManPauseUi lowers it.
        mIsNeedToShowLivePasuse = true;
    }

    @Override
    public void setPlayerPause(boolean mIsPlayerPause) {
        this.mIsPlayerPause = mIsPlayerPause;
    }

    @Override
    public void onSingleTap() {
        // Taps come from dragLayout, which got this activity as its single-tap listener in
        // initWidget.
        mRoomPresenter.onRoomSingleTap();
    }

    @Override
    public void createRepeatSendGiftView(GiftItem list, GiftPresenter presenter, int num,
                                         int time) {

    }

    @Override
    public void showAnchorManPauseUi(STLiveStateMsg msg) {
        // All three conditions must hold. For example, after onPlayerError sets the player pause,
        // nothing shows until setLivePause has been called. When it does show, the player is reset
        // and reconnected.
        if(mAnchorManPauseLayout != null && mIsPlayerPause && mIsNeedToShowLivePasuse) {
            mAnchorManPauseLayout.setVisibility(View.VISIBLE);
            mPlayerPresenter.resetAndConnect();
        }
    }


    @Override
    protected void showGiftAnimation(OnGiftAnimationEndResult endResult, GiftItem list,
                                           int index, String giftUrl, String giftId, int giftCount, int
                                                   count, int px10, int px21, int px8, int px72) {
    }
}
