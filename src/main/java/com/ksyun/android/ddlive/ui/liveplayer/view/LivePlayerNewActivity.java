/*
 * Runs a live-room viewer that plays one room at a time from a looping list of recommended rooms
 * (mRelatedInfoList), with pager swipes moving to the previous or next room. onCreate parses the
 * launch URI into the list and a start index, then builds the pager. Once the player fragment
 * reports ready, it creates the room, player, gift and danmaku presenters. Pager scroll-state
 * callbacks release the old page, tear down per-room presenters, then call onLoad, which moves
 * mContentIndex and asks the server through isEndLive whether the target room is live. Rooms found
 * ended go into mHashSet and are skipped. Room broadcast callbacks from BaseRoomActivity are
 * forwarded to the RoomPresenter.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.LiveOverDataBundle;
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
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.util.HttpRequestManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.callback.PlayerEventListener;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DamuakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.PlayerPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.ui.widget.unlimitedpager.PageContentFragment;
import com.ksyun.android.ddlive.ui.widget.unlimitedpager.UnlimitedPager;
import com.ksyun.android.ddlive.ui.widget.unlimitedpager.UnlimitedPagerAdapter;
import com.ksyun.android.ddlive.ui.widget.viewpager.ViewPager;
import com.ksyun.android.ddlive.utils.ConnectionUtil;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.PlayerLogClient;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.ScreenCaptureUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.player.KSYMediaMeta;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 新的直播间播放器页面
 */
public class LivePlayerNewActivity extends BaseRoomActivity
        implements PlayerEventListener, LivePlayerContract.PlayerViews, LivePlayerContract.Views, ViewPager.OnPageChangeListener {


    /**
     * Used as the analytics page name and as the substring isTopActivity looks for in the top
     * activity's class name.
     */
    private static final String TAG = LivePlayerNewActivity.class.getSimpleName();

    /**
     * LAST and NEXT are passed to gotoPreLoadImg and fragmentOnPreLoadImg: 1 previews the previous
     * list entry (lastPositionForReal) and 0 previews the next entry (nextPositionForReal).
     */
    public static final int LAST = 1;
    private static final int NEXT = 0;

    private static final int REQUEST_MEDIA_PROJECTION = 1;

    public ScreenCaptureUtil screenCaptureUtil;
    /**
     * Set by setLivePause and cleared by hideAnchorManPauseUi; showAnchorManPauseUi and onResume
     * only show the pause view when this and mIsPlayerPause are both true.
     */
    private boolean mIsNeedToShowLivePasuse;//直播中需要显示的播放暂停界面
    private FragmentTransaction mCurTransaction = null;
    private UnlimitedPager mUnlimitedPager;
    private UnlimitedPagerAdapter mUnlimitedPagerAdapter;
    private PageContentFragment mPageContentFragment;
    public PhoneLiveMediaPlayerTextureView mTextureVideoView;
    private PlayerPresenter mPlayerPresenter;
    private Bundle mBundle;
    /**
     * Index into mRelatedInfoList of the room being shown. It wraps from the last entry to 0 and
     * back, so it stays within 0..size-1 while the list is non-empty.
     */
    public int mContentIndex;
    public String mAnchorUrl;//主播头像
    public String mThumbNail;
    private int mRoomId;//房间号
    private int mOpenId;//主播的openid
    private String mPushUrl;
    private String mAnchorInfo;//主播签名
    private int mAnchorSex;//主播性别
    private int mAnchorLevel;//主播等级
    public int mRoomUserNum;
    private String anchorName;

    private LiveOverFragment mLiveOverFragment;//直播结束的frgment
    public LivePlayerFragment mPlayerFragment;//播放器相关的fragment
    private LivePlayerTopFragment mTopFragment;//顶部的frgment
    private LivePlayerMediumFragment mMediumFragment;//中部弹幕区域的fragment
    private EndLiveResponse endLiveResponse;//直播结束的返回结果
    /**
     * Set when the network comes back while the app is in the background; onResume then calls
     * reconnectRoom and clears it.
     */
    private volatile boolean mIsNeedReconnectRoom = false;//是否需要播放器重连
    /**
     * Set when no pull URL is known yet or a room rejoin is pending; onRoomPrepareReady then plays
     * the URL it receives and clears this flag.
     */
    private boolean mIsNeedRemoteUrlPlay = false;//是否需要播放器播放远程url
    private boolean mIsPlayerPause = false;
    private boolean mShowLikeHeartFlag = true;
    /**
     * Room ids the server reported as ended during this session. isCouldToScroll and isEndLive
     * compare its size with the list size to tell when no live room is left to skip to.
     */
    private HashSet<Integer> mHashSet;

    /**
     * Pending red-packet message. initWidget replays it once the gift presenter exists, and onLoad
     * reads it to keep the index that getRedPacketJoinAnchorInfo chose.
     */
    private STGiftMsg mRedPacketMsg;
    /**
     * Target room and pull URL stored by jumpToRedPacketRoom and read back when the anchor info
     * for that room arrives in getRedPacketJoinAnchorInfo.
     */
    private int redPacketRoomId;
    private String redPacketStreamUrl;

    /**
     * Set when the owner leaves while this screen is not in front, so onResume runs liveOver
     * again.
     */
    private volatile boolean mIsNeedToShowLiveOver = false;//直播结束
    private boolean isRelated;//是否关注
    private RoomApi mRoomApi;

    private String mRelatedJsonArray;
    private QueryRecommendListResponse.RecommendInfo recommendInfo;
    /**
     * The ring of rooms the pager cycles through. initData either replaces it with the Gson-parsed
     * list or clears it and adds a single entry built from the URI.
     */
    public List<QueryRecommendListResponse.RecommendInfo> mRelatedInfoList = new ArrayList<QueryRecommendListResponse.RecommendInfo>();
    /**
     * Pager position of the last page released; judgeIndexStatus compares it with mCurrentPos to
     * pick the swipe direction.
     */
    private int mLastReleasePos = 0;
    /**
     * True when the activity started without a related list, so only one synthesized entry exists;
     * initRoom then fetches the anchor's details into that entry.
     */
    private boolean stepInflag = false;
    /**
     * Pager position last reported by onPageSelected; -1 until the first selection.
     */
    private int mCurrentPos = -1;
    /**
     * Pager position at the last state-0 callback; a state-0 callback at a different position
     * triggers a page load. onRelease sets it to -1 when it releases that same position, so
     * returning there still loads.
     */
    private int mLastIdlePos = 0;
    private int mLiveId;
    private boolean mNeedFirstLoad = true;
    /**
     * Makes the first onPageScrolled call load page 0 once, in first-load mode.
     */
    private boolean isFirst = true;
    /**
     * List indices of the neighbours of mContentIndex, with wrap-around; the preview images and
     * judgeRealLoadIndex use them.
     */
    private int lastPositionForReal = 0;
    private int nextPositionForReal = 0;
    /**
     * Passed to onRelease when a swipe settles, so the room joined last is left. It stays 0 until
     * a join succeeds, and onRelease skips leaving for 0.
     */
    private int lastRoomId = 0;//当前滚动到的房间 前一个房间的房间号


    private void beginShowLoading() {
        mPlayerFragment.beginShowLoading();
    }

    /**
     * Picks the preview for the previous entry (LAST) or next entry (NEXT): thumbnail first, then
     * anchor avatar URL, else null. Nothing happens if the fragment is not added or the neighbour
     * index is out of range. Example: 3 rooms, lastPositionForReal 2 with an empty thumbnail gives
     * entry 2's anchor URL.
     */
    private void fragmentOnPreLoadImg(int isLastOrNext, PageContentFragment pageContentFragment) {
        if (pageContentFragment.isAdded()) {
            if (isLastOrNext == LAST) {
                if (lastPositionForReal < mRelatedInfoList.size()) {
                    if (!TextUtils.isEmpty(mRelatedInfoList.get(lastPositionForReal).getThumbnail())) {
                        pageContentFragment.onPreLoadImg(mRelatedInfoList.get(lastPositionForReal).getThumbnail());
                    } else if (!TextUtils.isEmpty(mRelatedInfoList.get(lastPositionForReal).getAnchorUrl())) {
                        pageContentFragment.onPreLoadImg(mRelatedInfoList.get(lastPositionForReal).getAnchorUrl());
                    } else {
                        pageContentFragment.onPreLoadImg(null);
                    }
                }
            } else {
                if (nextPositionForReal < mRelatedInfoList.size()) {
                    if (!TextUtils.isEmpty(mRelatedInfoList.get(nextPositionForReal).getThumbnail())) {
                        pageContentFragment.onPreLoadImg(mRelatedInfoList.get(nextPositionForReal).getThumbnail());
                    } else if (!TextUtils.isEmpty(mRelatedInfoList.get(nextPositionForReal).getAnchorUrl())) {
                        pageContentFragment.onPreLoadImg(mRelatedInfoList.get(nextPositionForReal).getAnchorUrl());
                    } else {
                        pageContentFragment.onPreLoadImg(null);
                    }
                }

            }
        }
    }

    /**
     * Plain pager positions with no wrap; callers map them through toInnerPosition. The ...ForReal
     * variants wrap list indices instead.
     */
    private int getLastPosition(int position) {
        return position - 1;
    }

    /**
     * Wraps to the last entry: with 5 rooms, index 0 gives 4 and index 3 gives 2.
     */
    private int getLastPositionForReal(int position) {
        return position == 0 ? mRelatedInfoList.size() - 1 : position - 1;
    }

    /**
     * Finds the fragment the adapter tagged for the given inner position; null if none is
     * attached.
     */
    private PageContentFragment getLoopFragment(int position) {
        return (PageContentFragment) getSupportFragmentManager().findFragmentByTag(mUnlimitedPagerAdapter.getFragmentTagByPosition(position));
    }

    private int getNextPosition(int position) {
        return position + 1;
    }

    /**
     * Wraps to the first entry: with 5 rooms, index 4 gives 0. With a single room, both neighbours
     * are 0.
     */
    private int getNextPositionForReal(int position) {
        return position == mRelatedInfoList.size() - 1 ? 0 : position + 1;
    }

    /**
     * With 1 (LAST), it fills the given fragment with the previous room's preview, and when
     * position is 0 it also fills the fragment tagged for inner position 3. With any other value,
     * it fills the next room's preview, and when position is 2 it also fills the fragment tagged
     * for inner position 1. Callers pass mCurrentPos as position.
     */
    private void gotoPreLoadImg(int position, int forwardOrBackward, PageContentFragment pageContentFragment) {
        if (forwardOrBackward == 1) {
            if (position == 0) {
                PageContentFragment loopFragment = getLoopFragment(3);
                if (loopFragment != null) {
                    fragmentOnPreLoadImg(1, loopFragment);
                }
            }
            fragmentOnPreLoadImg(1, pageContentFragment);
        } else {
            if (position == 2) {
                PageContentFragment loopFragment = getLoopFragment(1);
                if (loopFragment != null) {
                    fragmentOnPreLoadImg(0, loopFragment);
                }
            }
            fragmentOnPreLoadImg(0, pageContentFragment);
        }

    }

    private void initDamuaku() {
        damuakuPresenter = new DamuakuPresenter(this, 1);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        Gson gson = new Gson();
        mBundle = getIntent().getExtras();
        Uri data = getIntent().getData();
        KsyLog.d("getRouter uri = liveplayernewActivity = " + data);
        if (data != null) {
            if (!TextUtils.isEmpty(data.toString())) {
                // The room id is written into the activity, the base class and UserInfoManager, so
                // later room requests and messages all refer to this room.
                mRoomId = Integer.parseInt(data.getQueryParameter("KEY_ROOM_ID"));
                setCurrentRoomId(mRoomId);
                UserInfoManager.setCurrentRoomId(mRoomId);
                mAnchorUrl = data.getQueryParameter("KEY_ANCHOR_URL");
                anchorName = data.getQueryParameter("KEY_ANCHOR_NAME");
                mPushUrl = data.getQueryParameter("KEY_PUSH_STREAM_URL");
                mOpenId = Integer.parseInt(data.getQueryParameter("KEY_ANCHOR_OPEN_ID"));
                Constants.livingOpenId = mOpenId;
                mRoomUserNum = Integer.parseInt(data.getQueryParameter("KEY_ROOM_USER_NUM"));
                mThumbNail = data.getQueryParameter("KEY_THUMBNAIL");
                mAnchorSex = Integer.parseInt(data.getQueryParameter("KEY_ANCHOR_SEX"));
                mAnchorLevel = Integer.parseInt(data.getQueryParameter("KEY_ANCHOR_LEVEL"));
                mAnchorInfo = data.getQueryParameter("KEY_ANCHOR_INFO");
                mContentIndex = Integer.parseInt(data.getQueryParameter("KEY_CONTENT_INDEX"));
                mRelatedJsonArray = data.getQueryParameter("KEY_RELATED_LIST");
                KsyLog.d("mRelatedJsonArray   =  " + mRelatedJsonArray);
            }

            // With no related list, entry 0 is built from the URI fields and stepInflag is set, so
            // initRoom later fetches level, sex, thumbnail and signature into this same object.
            if (TextUtils.isEmpty(mRelatedJsonArray)) {
                mContentIndex = 0;
                stepInflag = true;
                recommendInfo = new QueryRecommendListResponse.RecommendInfo();
                recommendInfo.setRoomId(mRoomId);
                recommendInfo.setAnchorUrl(mAnchorUrl);
                recommendInfo.setAnchorName(anchorName);
                if (mPushUrl != null) {
                    recommendInfo.setPullStreamUrl(mPushUrl);
                }
                recommendInfo.setAnchorOpenId(mOpenId);
                mRelatedInfoList.clear();
                mRelatedInfoList.add(recommendInfo);
            } else {
                // mContentIndex keeps the KEY_CONTENT_INDEX value and selects the start room
                // within the parsed list.
                stepInflag = false;
                mRelatedInfoList = gson.fromJson(mRelatedJsonArray, new TypeToken<List<QueryRecommendListResponse.RecommendInfo>>() {
                }.getType());

            }
            UserInfoManager.refreshUserData();
        }
    }

    /**
     * Builds and shows a MyDialog. A null message hides the message view, and a null leftMsg hides
     * the left button and its divider line. Each button dismisses the dialog before calling its
     * listener, and listeners may be null. The dialog is already showing when it is returned.
     */
    private Dialog initDialog(String title, String message, String leftMsg, String rightMsg,
                              final DialogUtil.DialogClick leftListener, final DialogUtil.DialogClick rightListener, boolean canceled) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCancelable(canceled);
        View view = getLayoutInflater().inflate(R.layout.ksyun_pop_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
        Button btnRight = (Button) view.findViewById(R.id.btnRight);
        View pop_line = view.findViewById(R.id.pop_line);

        tvTitle.setText(title);
        if (message == null) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }

        if (leftMsg == null) {
            btnLeft.setVisibility(View.GONE);
            pop_line.setVisibility(View.GONE);
        } else {
            btnLeft.setText(leftMsg);
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick();
                    }
                }
            });
        }

        // The right button is always shown, whatever the arguments.
        btnRight.setText(rightMsg);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightListener != null) {
                    rightListener.onClick();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * 初始化礼物
     */
    private void initGift() {
        // Needs mTopFragment and mBottomFragment, which are only assigned in the player fragment's
        // onLoadReady, so this runs from there after initRoom.
        mGiftPresenter = new GiftPresenter(this, this, mTopFragment, mBottomFragment, currentRoomId);
        setGiftPresenter(mGiftPresenter);
    }

    /**
     * Debug builds only: the cookie heartbeat starts 3000 ms later; onDestroyEvent(true) stops it
     * under the same debug check.
     */
    private void initHeartBeats() {
        if (GlobalConfig.isDebug()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startHeartBeatCheckCookies();
                }
            }, 3000L);
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // The activity becomes the player status listener, receiving onPlayerError,
        // onPlayerFirstVideoFrame and the texture callbacks. The bottom fragment gets the same
        // presenter.
        mTextureVideoView = (PhoneLiveMediaPlayerTextureView) findViewById(R.id.textureView);
        mPlayerPresenter = new PlayerPresenter(this);
        mPlayerPresenter.setPlayerStatusListener(this);
        mPlayerPresenter.init(this, mTextureVideoView);
        mBottomFragment.setPlayerPresenter(mPlayerPresenter);
    }

    /**
     * 初始化房间
     */
    private void initRoom() {
        mRoomApi = new RoomApi();
        // The RoomPresenter gets all three fragments and the shared RoomApi; its callbacks come
        // back through the LivePlayerContract.Views methods implemented below.
        mRoomPresenter = new RoomPresenter(this, mTopFragment, mMediumFragment, mBottomFragment, mRoomApi, new RoomInfo(mRoomId), 1);

        // Only the single-entry case lacks anchor details; getAnchorInfo(HomePageInfoResponse)
        // fills them in when the reply arrives.
        if (stepInflag) {
            mRoomPresenter.getAnchorInfo(mOpenId, false);
        }

        // Task lists are fetched only when the global task switch equals 1 and GlobalInfo reports
        // a query is due.
        if (GlobalInfo.getEnum_global_task_switch() == 1) {
            if (GlobalInfo.isNeedToQueryTask()) {
                //开启任务功能
                KsyLog.d("EVERY_DAY_TASK", "the first time ------  doGetTaskList(Constants.ENUM_NOT_ANCHOR)");
                mRoomPresenter.doGetTaskList(2);
            }
        }

        mPlayerFragment.setRoomPresenter(mRoomPresenter);

    }


    /**
     * 初始化控件
     */
    private void initWidget() {

        // Child fragments exist only once the player fragment is ready, so all presenter setup
        // waits for onLoadReady. The order matters: initRoom uses mMediumFragment, initPlayer
        // hands its presenter to mBottomFragment, and initGift needs both.
        mPlayerFragment = getPlayerFragment();
        mPlayerFragment.setOnReadyListener(new LivePlayerFragment.OnReadyListener() {
            @Override
            public void onLoadReady() {

                //........设置底部的功能是直播间的功能.......
                mTopFragment = mPlayerFragment.getTopFragment();
                mMediumFragment = mPlayerFragment.getMediumFragment();
                mBottomFragment = mPlayerFragment.getBottomFragment();
                mBottomFragment.setLiveRoomType(1);
                //..直播间告诉bottom是直播。replay为回放。。。
                mBottomFragment.setPlayType(1);
                mTopFragment.setRoomType(1);
                mTopFragment.setPassRoomInfo(mRoomId, anchorName, mAnchorUrl, mRoomUserNum);

                initRoom();
                initPlayer();
                initGift();
                // A red-packet message that arrived before the gift presenter existed is replayed
                // now and then cleared.
                if (mRedPacketMsg != null) {
                    onRedPacketGiftArrival(mRedPacketMsg);
                    mRedPacketMsg = null;
                }
                initDamuaku();
                onSystemMessageRuleArrival();//系统信息
            }
        });

    }

    private void isCouldToScroll() {
        // Scrolling is locked when there is one room or at most one room not known to have ended.
        // Example: 4 rooms with 3 ended gives 4 - 3 = 1, so the pager is locked. mHashSet must
        // already exist, and setUpUnlimitedPager creates it before the first call.
        if (mRelatedInfoList.size() <= 1 || (mRelatedInfoList.size() - mHashSet.size() <= 1)) {
            mUnlimitedPager.setDisableScroll(true);
        } else {
            mUnlimitedPager.setDisableScroll(false);
        }
    }


    /**
     * 根据roomId 集合 判断是否直播结束，进行跳转
     */
    private void isEndLive(final int roomId, final PageContentFragment forwardOrBackward, final PageContentFragment lastPageFragment,
                           final PageContentFragment nextPageFragment,
                           final boolean lastOrNewPager, final boolean lastScroll) {
        KsyLog.d("--->isEndLive");
        if (mRoomApi == null) {
            mRoomApi = new RoomApi();
        }
        BaseRoomActivity.setRoomOwnerIpenId(0);
        mRoomApi.doJoinOrLeaveRoomAction("player_live_tag", true, roomId,
                new JsonResponseCallback() {
                    // 按滑动方向移动房间索引，首尾循环
                    private void getChangeContextIndex(boolean forward) {
                        // Example with 3 rooms: forward from index 2 gives 0, and backward from 0
                        // gives 2. judgeRealLoadIndex, called right after, then reassigns
                        // mContentIndex from the stored neighbour index and recomputes both
                        // neighbours.
                        if (forward) {
                            if (mContentIndex == mRelatedInfoList.size() - 1) {
                                mContentIndex = 0;
                            } else {
                                mContentIndex++;
                            }
                        } else if (mContentIndex == 0) {
                            mContentIndex = mRelatedInfoList.size() - 1;
                        } else {
                            mContentIndex--;
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse baseResponse = BaseParser.parseJsonObject(response, UserEnterOrQuitRoomRsp.class);
                        if (baseResponse.isSuccess()) {
                            KsyLog.d("--->" + ((UserEnterOrQuitRoomRsp) baseResponse.getRspObject()).toString());
                            int liveType = ((UserEnterOrQuitRoomRsp) baseResponse.getRspObject()).getLiveType();
                            // Room data is copied from mContentIndex before the page fragment's
                            // onLoad, so the page reads the new room's fields.
                            if (liveType == 1 || liveType == 3) {
                                switchLiveData(mContentIndex);
                                forwardOrBackward.onLoad();
                                // Passing an empty STLiveStateMsg shows the pause view only if
                                // mIsPlayerPause was also set; setLivePause here only sets
                                // mIsNeedToShowLivePasuse.
                                if (liveType == 3) {
                                    setLivePause(true);
                                    showAnchorManPauseUi(new STLiveStateMsg());
                                }
                                // Remembered so the next settling swipe leaves this room through
                                // onRelease.
                                lastRoomId = roomId;
                                isCouldToScroll();

                            } else if (liveType == 2) {
                                LogUtil.d("updown", "pageContentFragment -退出直播结束房间- roomId = " + roomId);
                                isCouldToScroll();
                                if (mRoomPresenter != null) {
                                    mRoomPresenter.doLeaveRoomAction(roomId, true);
                                    if (!lastScroll) {
                                        //直播结束 去下一个房间
                                        if (mRelatedInfoList.size() != mHashSet.size()) {
                                            mHashSet.add(roomId);
                                            getChangeContextIndex(lastOrNewPager);
                                            judgeRealLoadIndex(lastOrNewPager);
                                            skipStopOrBlackLiveRoom(forwardOrBackward, lastPageFragment, nextPageFragment, lastOrNewPager, lastScroll);
                                        } else {
                                            STEndLiveMsg endLiveMsg = new STEndLiveMsg();
                                            endLiveMsg.setViewerNum(((UserEnterOrQuitRoomRsp) baseResponse.getRspObject()).getMatchAllPeopleNum());
                                            endLiveMsg.setLiveTime(((UserEnterOrQuitRoomRsp) baseResponse.getRspObject()).getLiveTime());
                                            onEndLiveMsg(endLiveMsg);
                                        }
                                    }
                                }
                            }
                        } else {
                            isCouldToScroll();
                            //房间已经停播 去下一个房间
                            if ((baseResponse.getErrNo() == 1380) && (!lastScroll)) {
                                if (mRoomPresenter != null) {
                                    mRoomPresenter.doLeaveRoomAction(roomId, true);
                                    //直播结束 去下一个房间
                                    if (mRelatedInfoList.size() != mHashSet.size()) {
                                        mHashSet.add(roomId);
                                        getChangeContextIndex(lastOrNewPager);
                                        judgeRealLoadIndex(lastOrNewPager);
                                        skipStopOrBlackLiveRoom(forwardOrBackward, lastPageFragment, nextPageFragment, lastOrNewPager, lastScroll);

                                    } else {
                                        onEndLiveMsg(new STEndLiveMsg());
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiError ksvcHttpError) {
                        // A failed request only unlocks scrolling again; the room stays unloaded.
                        isCouldToScroll();
                    }
                }
        );

    }


    /**
     * Takes the first running task and checks whether its top activity's class name contains this
     * class's simple name.
     */
    private boolean isTopActivity() {
        boolean status = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null) {
            status = tasks.get(0).topActivity.getClassName().contains(TAG);
        }
        return status;
    }


    /**
     * 判断往哪个方向更改房间号索引位置
     *
     * @param mLastReleasePos 上次释放的位置
     * @param mCurrentPos     当前的位置
     * @return true 往后，false 往前
     */
    private boolean judgeIndexStatus(int mLastReleasePos, int mCurrentPos) {
        // true ----> 往后：nextPositionForReal
        // false ----> 往前：lastPositionForReal
        boolean lastOrNext = false;
        if (Math.abs(mLastReleasePos - mCurrentPos) > 1) {
            if (mLastReleasePos == 0) {
                lastOrNext = false;
            } else {
                lastOrNext = true;
            }
        } else {
            if (this.mLastReleasePos < mCurrentPos) {
                lastOrNext = true;
            } else {
                lastOrNext = false;
            }
        }
        return lastOrNext;
    }

    /**
     * true moves to the next neighbour and false to the previous one, then both neighbours are
     * recomputed. Example with 4 rooms, index 3 and next 0: true gives index 0, last 3 and next 1.
     */
    private void judgeRealLoadIndex(boolean adjacentPages) {
        if (adjacentPages) {
            mContentIndex = nextPositionForReal;
            if (mContentIndex > mRelatedInfoList.size() - 1) {
                mContentIndex = 0;
            }
        } else {
            mContentIndex = lastPositionForReal;
            if (mContentIndex < 0) {
                mContentIndex = mRelatedInfoList.size() - 1;
            }
        }
        lastPositionForReal = getLastPositionForReal(mContentIndex);
        nextPositionForReal = getNextPositionForReal(mContentIndex);
    }

    /**
     * 刷新各个viewpager里的fragment数据
     *
     * @param realPostion              当前页的位置
     * @param judgeFirstOrLastPageItem 更改房间位置方向
     * @param isFirst                  是否是第一页
     */
    private void onLoad(int realPostion, boolean judgeFirstOrLastPageItem, boolean isFirst) {
        KsyLog.d("---> onLoad" + realPostion + judgeFirstOrLastPageItem + isFirst);
        mUnlimitedPager.setDisableScroll(true);
        PageContentFragment forwardOrBackward = (PageContentFragment) getSupportFragmentManager().findFragmentByTag(mUnlimitedPagerAdapter.getFragmentTagByPosition(mUnlimitedPager.toInnerPosition(realPostion)));
        PageContentFragment lastPageFragment = (PageContentFragment) getSupportFragmentManager().findFragmentByTag(mUnlimitedPagerAdapter.getFragmentTagByPosition(mUnlimitedPager.toInnerPosition(getLastPosition(realPostion))));
        PageContentFragment nextPageFragment = (PageContentFragment) getSupportFragmentManager().findFragmentByTag(mUnlimitedPagerAdapter.getFragmentTagByPosition(mUnlimitedPager.toInnerPosition(getNextPosition(realPostion))));
        if (forwardOrBackward != null) {
            // After a swipe, the index moves one room in the swipe direction. A pending red-packet
            // jump has already set mContentIndex, so only the neighbours are recomputed from it.
            if (!isFirst) {
                if (mRedPacketMsg != null) {
                    lastPositionForReal = getLastPositionForReal(mContentIndex);
                    nextPositionForReal = getNextPositionForReal(mContentIndex);
                } else {
                    judgeRealLoadIndex(judgeFirstOrLastPageItem);
                }

            }
            if (lastPageFragment != null) {
                gotoPreLoadImg(mCurrentPos, LAST, lastPageFragment);
            }
            if (nextPageFragment != null) {
                gotoPreLoadImg(mCurrentPos, NEXT, nextPageFragment);
            }
            // The index must be final before this call, because isEndLive loads the room at
            // mContentIndex on success.
            isEndLive(mRelatedInfoList.get(mContentIndex).getRoomId(), forwardOrBackward,
                    lastPageFragment, nextPageFragment, judgeFirstOrLastPageItem, isFirst);


        }

    }

    /**
     * Records the released position, lets that page's fragment release its content, and leaves
     * roomId unless it is 0.
     */
    private void onRelease(int curPostion, int roomId) {
        KsyLog.d("--->", "onRelease" + curPostion + " " + roomId);
        mLastReleasePos = curPostion;
        mPageContentFragment = (PageContentFragment) getSupportFragmentManager().
                findFragmentByTag(mUnlimitedPagerAdapter.getFragmentTagByPosition(mUnlimitedPager.toInnerPosition(mLastReleasePos)));
        if (mPageContentFragment != null) {
            mPageContentFragment.onRelease();
        }
        if (roomId != 0) {
            if (mRoomPresenter != null) {
                mRoomPresenter.doLeaveRoomAction(roomId, true);
            }
        }
        // Resetting to -1 means a later state-0 callback at this same position still differs from
        // mLastIdlePos and triggers a load.
        if (mLastIdlePos == mLastReleasePos) {
            mLastIdlePos = -1;
        }
    }

    /**
     * Tells the fragment on the given pager position to show its live-over view; does nothing if
     * none is attached.
     */
    private void onSwitchLiveOver(int position) {
        final PageContentFragment forwardOrBackward = (PageContentFragment) getSupportFragmentManager().findFragmentByTag(mUnlimitedPagerAdapter.getFragmentTagByPosition(mUnlimitedPager.toInnerPosition(position)));
        if (forwardOrBackward != null) {
            forwardOrBackward.onjumpLiveOver();
        }
    }

    /**
     * Only runs with a network. If the room presenter exists but is not connected to RongIM, the
     * room is rejoined and the next prepared stream URL will be played. If the presenter is null
     * or already connected, the player just reconnects. Without a network it shows a snack bar.
     */
    private void reconnectRoom() {

        KsyLog.d(TAG, "reconnectRoom .... ");

        if (ConnectionUtil.isNetworkConnected(getApplicationContext())) {
            if (mRoomPresenter != null && !mRoomPresenter.isConnectedRongIM) {
                mRoomPresenter.doJoinRoomAction(mRoomId);
                mIsNeedRemoteUrlPlay = true;
            } else {
                mPlayerPresenter.reconnect();
            }
        } else {
            KsyunTopSnackBar.make(getApplicationContext(), getResources().getString(R.string.network_no_net), 3500).show();
        }
    }

    /**
     * 释放持有的presenter所申请的资源
     */
    private void releasePresenter(boolean endLive) {
        if (mRoomPresenter != null) {
            mRoomPresenter.doLeaveRoomAction(mRoomId, true);
            mRoomPresenter.setJoinRoomCanceled(true);
            if (endLive) {
                mRoomPresenter.onDestroy();
                mRoomPresenter = null;
            }

        }

        if (mPlayerPresenter != null) {
            mPlayerPresenter.setPlayerStatusListener(null);
            mPlayerPresenter.onDestroy();
            if (endLive) {
                mPlayerPresenter = null;
            }
        }

        if (mGiftPresenter != null) {
            mGiftPresenter.onDestroy();
            if (endLive) {
                mGiftPresenter = null;
            }
        }

        if (damuakuPresenter != null) {
            damuakuPresenter.onDestroy();
            if (endLive) {
                damuakuPresenter = null;
            }
        }

    }

    /**
     * The page listener is removed first so clearing the adapter cannot fire page callbacks into
     * half-released state.
     */
    private void releaseViewPager() {
        if (mUnlimitedPager != null) {
            mUnlimitedPager.removeOnPageChangeListener(this);
        }
        if (mPageContentFragment != null) {
            mPageContentFragment.onDestroyEvent();
        }
        if (mUnlimitedPagerAdapter != null) {
            mUnlimitedPagerAdapter.clearAll();
        }
        if (mPlayerFragment != null) {
            mPlayerFragment.onDestroyEvent();
        }

    }

    /**
     * Neighbour indices and mHashSet are set before the pager is attached, because isCouldToScroll
     * and the first page callbacks read them. Up to 3 offscreen pages are kept on each side.
     */
    private void setUpUnlimitedPager() {
        lastPositionForReal = getLastPositionForReal(mContentIndex);
        nextPositionForReal = getNextPositionForReal(mContentIndex);
        mHashSet = new HashSet<Integer>();
        mUnlimitedPager = (UnlimitedPager) findViewById(R.id.pager);
        mUnlimitedPager.addOnPageChangeListener(this);
        mUnlimitedPagerAdapter = new UnlimitedPagerAdapter(getSupportFragmentManager(), this);
        // 如果content只有一个时 无法左右滑动
        isCouldToScroll();
        mUnlimitedPager.setAdapter(mUnlimitedPagerAdapter);
        mUnlimitedPager.setOffscreenPageLimit(3);
        mUnlimitedPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs isEndLive for the room now at mContentIndex, so the skip continues through the
     * callback, then refreshes the neighbours' preview images for the new index.
     */
    private void skipStopOrBlackLiveRoom(PageContentFragment forwardOrBackward, PageContentFragment lastPageFragment, PageContentFragment nextPageFragment, boolean lastOrNewPager, boolean lastScroll) {
        isEndLive(mRelatedInfoList.get(mContentIndex).getRoomId(), forwardOrBackward,
                lastPageFragment, nextPageFragment, lastOrNewPager, lastScroll);
        if (lastPageFragment != null) {
            gotoPreLoadImg(mCurrentPos, LAST, lastPageFragment);
        }
        if (nextPageFragment != null) {
            gotoPreLoadImg(mCurrentPos, NEXT, nextPageFragment);
        }
    }

    private void stopShowLoading() {
        mPlayerFragment.stopShowLoading();
    }

    /**
     * Copies one list entry into the activity's room fields. The room id is also pushed into the
     * base class and UserInfoManager, and the open id into Constants.livingOpenId, so shared code
     * sees the switched room.
     */
    private void switchLiveData(int index) {
        QueryRecommendListResponse.RecommendInfo recommendInfo = mRelatedInfoList.get(index);
        mRoomId = recommendInfo.getRoomId();
        setCurrentRoomId(mRoomId);
        UserInfoManager.setCurrentRoomId(mRoomId);
        mAnchorUrl = recommendInfo.getAnchorUrl();
        mRoomUserNum = recommendInfo.getRoomUserNumber();
        mPushUrl = recommendInfo.getPullStreamUrl();
        mOpenId = recommendInfo.getAnchorOpenId();
        Constants.livingOpenId = mOpenId;
        anchorName = recommendInfo.getAnchorName();
        mThumbNail = recommendInfo.getThumbnail();
        mAnchorSex = recommendInfo.getAnchorSex();
        mAnchorLevel = recommendInfo.getAnchorLevel();
        mAnchorInfo = recommendInfo.getAnchorInfo();

    }

    /**
     * The arguments are crossed: rightText labels the left button, which only dismisses, and
     * leftText labels the right button, which runs rightClick. In showEndLiveDialog this puts
     * cancel on the left and confirm on the right. The dialog is cancelable.
     */
    public Dialog CreateDialog(String title, String rightText, String leftText,
                               final DialogUtil.DialogClick rightClick) {
        return initDialog(title, null, rightText, leftText, null, rightClick, true);
    }

    /**
     * No left button is shown. The dialog's cancelability comes from rightautoClose, so callers
     * passing false force the user to press the right button.
     */
    public Dialog CreateDialog(String title, String message, String rightText,
                               final DialogUtil.DialogClick rightClick, boolean leftautoClose, boolean rightautoClose) {
        return initDialog(title, message, null, rightText, null, rightClick, rightautoClose);
    }


    @Override
    public void addHeart(boolean isAddHeart) {
        // Hearts appear only while mShowLikeHeartFlag is set.
        if (mShowLikeHeartFlag) {
            mPlayerFragment.addHeart(isAddHeart);
        }
    }

    /**
     * Non-cancelable notice; confirming tears down all presenters and the pager, then finishes the
     * activity.
     */
    @Override
    public void blackedCauseJoinRoomFail() {
        CreateDialog("提示", getResources().getString(R.string.blacked_due_to_join_room_fail), getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                onDestroyEvent(true);
                finish();
            }
        }, true, false);
    }

    @Override
    public void createRepeatSendGiftView(GiftItem item, GiftPresenter giftPresenter, int x, int y) {
        mPlayerFragment.createRepeatSendGiftView(item, giftPresenter, x, y);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Fills the entry synthesized in initData and the live anchor fields, so the live-over bundle
     * and page previews get the level, sex, avatar and signature.
     */
    @Override
    public void getAnchorInfo(HomePageInfoResponse homePageInfoResponse) {
        recommendInfo.setAnchorLevel(homePageInfoResponse.getLevel());
        recommendInfo.setAnchorSex(homePageInfoResponse.getSex());
        recommendInfo.setThumbnail(homePageInfoResponse.getUrl());
        recommendInfo.setAnchorInfo(homePageInfoResponse.getSign());

        mAnchorLevel = homePageInfoResponse.getLevel();
        mAnchorSex = homePageInfoResponse.getSex();
        mAnchorUrl = homePageInfoResponse.getUrl();
        mAnchorInfo = homePageInfoResponse.getSign();
    }

    /**
     * Gathers the current room and anchor fields for the live-over screen, with type 0.
     * endLiveResponse is whatever onRoomOwnerLeave last stored, and the follow flag comes from
     * Constants.isFollow.
     */
    public LiveOverDataBundle getLiveOverDataBundle() {
        LiveOverDataBundle liveOverDataBundle = new LiveOverDataBundle();
        liveOverDataBundle.setResponse(endLiveResponse);
        liveOverDataBundle.setType(0);
        liveOverDataBundle.setRoomId(mRoomId);
        liveOverDataBundle.setOpenId(mOpenId);
        liveOverDataBundle.setAnchorName(anchorName);
        liveOverDataBundle.setAnchorUrl(mAnchorUrl);
        liveOverDataBundle.setThumbNail(mThumbNail);
        liveOverDataBundle.setAnchorLevel(mAnchorLevel);
        liveOverDataBundle.setAnchorSex(mAnchorSex);
        liveOverDataBundle.setLiveId(mLiveId);
        liveOverDataBundle.setAnchorInfo(mAnchorInfo);
        KsyLog.d("Constants.isFollow = " + Constants.isFollow);
        liveOverDataBundle.setRelated(Constants.isFollow);
        return liveOverDataBundle;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public LiveOverFragment getLiveOverFragment() {
        if (mLiveOverFragment == null) {
            mLiveOverFragment = new LiveOverFragment();
        }
        return mLiveOverFragment;
    }

    /**
     * The heart flag is copied only when the fragment is first created; later setShowLikeHeartFlag
     * calls do not reach an existing fragment.
     */
    public LivePlayerFragment getPlayerFragment() {
        if (mPlayerFragment == null) {
            mPlayerFragment = new LivePlayerFragment();
            mPlayerFragment.setShowLikeHeartFlag(mShowLikeHeartFlag);
        }
        return mPlayerFragment;
    }

    public PlayerPresenter getPlayerPresenter() {
        return mPlayerPresenter;
    }

    /**
     * Looks up the red-packet room in the list, keeping the last match. If it is missing, a new
     * entry is inserted right after the current index, using the reply's avatar and open id, the
     * stored pull URL and the current anchorName. Either way, the current page is released,
     * mContentIndex is set to the target, and the pager moves one page forward. Because
     * mRedPacketMsg is still set, the following onLoad keeps this index instead of stepping it.
     */
    @Override
    public void getRedPacketJoinAnchorInfo(HomePageInfoResponse homePageInfoResponse) {

        KsyLog.d("RED_PACKET", ">>" + homePageInfoResponse.toString());
        //如果存在
        int position = -1;
        for (int i = 0; i < mRelatedInfoList.size(); i++) {
            if (mRelatedInfoList.get(i).getRoomId() == redPacketRoomId) {
                position = i;
            }
        }
        KsyLog.d("RED_PACKET", "红包所在的房间" + position);
        if (position != -1) {
            //跳直播
            onRelease(mCurrentPos, mRoomId);
            mContentIndex = position;
            mUnlimitedPager.setCurrentItem(getNextPosition(mCurrentPos));
            switchLiveData(mContentIndex);
        } else {
            QueryRecommendListResponse.RecommendInfo recommendInfo = new QueryRecommendListResponse.RecommendInfo();
            recommendInfo.setRoomId(redPacketRoomId);
            recommendInfo.setAnchorUrl(homePageInfoResponse.getUrl());
            recommendInfo.setAnchorName(anchorName);
            recommendInfo.setPullStreamUrl(redPacketStreamUrl);
            recommendInfo.setAnchorOpenId(homePageInfoResponse.getOpenId());
            int index = mContentIndex + 1;
            mRelatedInfoList.add(index, recommendInfo);
            mUnlimitedPagerAdapter.notifyDataSetChanged();
            onRelease(mCurrentPos, mRoomId);
            mContentIndex = index;
            mUnlimitedPager.setCurrentItem(getNextPosition(mCurrentPos));
            switchLiveData(mContentIndex);
        }
    }

    /**
     * Posted to the UI thread because it touches fragment views; it also clears the live-pause
     * flag.
     */
    public void hideAnchorManPauseUi() {
        LivePlayerNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayerFragment.hideAnchorManPauseUi();
                mIsNeedToShowLivePasuse = false;
            }
        });
    }

    /**
     * Only hides the keyboard when some view has focus; any exception is printed and swallowed.
     */
    @Override
    public void hideKeyboard() {
        try {
            //隐藏软件盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideRepeatSendGiftView() {
        mPlayerFragment.hideRepeatSendGiftView();
    }

    public boolean isNeedFirstLoad() {
        return mNeedFirstLoad;
    }

    public boolean isShowLikeHeartFlag() {
        return mShowLikeHeartFlag;
    }

    @Override
    public void joinRoom(STRoomInOutMsg roomInOutMsg) {
        mPlayerFragment.showVipEnter(roomInOutMsg);
    }

    @Override
    public void jumpToChargeActivity() {

    }

    /**
     * The stored message, room id and URL are read when the anchor info requested here comes back
     * through getRedPacketJoinAnchorInfo.
     */
    public void jumpToRedPacketRoom(STGiftMsg msg, String pull_stream_url, int mAnchorOpenId) {
        if (mRoomPresenter != null) {
            mRoomPresenter.getAnchorInfo(mAnchorOpenId, true);
        }
        mRedPacketMsg = msg;
        redPacketRoomId = msg.getRoomId();
        redPacketStreamUrl = pull_stream_url;
    }

    /**
     * Popups that only belong to a live room are closed first, then the current page shows
     * live-over. The top and bottom fragments must already be set by onLoadReady.
     */
    public void liveOver() {
        //主播下播后，需要关闭该房间内才能弹出的popwindow
        mTopFragment.hidePopWindow();
        mBottomFragment.hidePopWindow();
        onSwitchLiveOver(mCurrentPos);
    }

    @Override
    public void liveOverWithoutEndLive(STQueryRoomInfoRsp response1, int liveType) {

    }

    @Override
    protected void onAllRoomMsgArrival(STAllRoomBroadcastMsg msg) {
        // Full-room broadcasts are only shown while hearts are enabled and a room presenter
        // exists.
        KsyLog.d("ALL_ROOM_MSG", "LivePlayerNewActivity->onAllRoomMsgArrival:" + msg.toString() + "是否显示：" + mShowLikeHeartFlag);
        if (mShowLikeHeartFlag && mRoomPresenter != null) {
            mRoomPresenter.onAllRoomMsgArrival(msg);
        }
    }

    @Override
    public void onBackPressed() {
        if (mRoomPresenter != null) {
            mRoomPresenter.leaveRoom();
        }
    }

    @Override
    protected void onCloudTicketNumberArrival(STGainNumMsg msg, int type) {

    }

    @Override
    protected void onCommentArrival(STCommentMsg broadCastMsg, int type) {
        super.onCommentArrival(broadCastMsg, type);
        if (mRoomPresenter != null) {
            mRoomPresenter.onCommentArrival(broadCastMsg, type);
        } else {
            KsyLog.e(TAG, "mRoomPresenter == NULL ");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_live_player_new);
        UserUtils.setGlobalUserState(3);
        //设置默认不是作为键盘显示
        UserInfoManager.setIsKeyboardShow(false);
        initData();
        setUpUnlimitedPager();
        initWidget();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogUtil.d("LIVE_ROOM_OOM", this.getClass().getSimpleName() + "===>onCreate");
        PreferencesUtil.putInt("statue_is_living", 1);
        initHeartBeats();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("LIVE_ROOM_OOM", this.getClass().getSimpleName() + "===>onDestroy");
    }

    /**
     * Room events are disabled first so no broadcast reaches presenters being released. true is
     * the exit path: presenters, pager, EventBus, debug heartbeat and player log are all released.
     * false is the page-switch path and releases only the per-room presenters.
     */
    public void onDestroyEvent(boolean endLive) {
        KsyLog.d(TAG, "===> onDestroyEvent isExitActivity:" + endLive);
        setEnableRoomEvent(false);

        if (endLive) {
            releasePresenter(true);
            releaseViewPager();
            EventBus.getDefault().unregister(this);
            if (GlobalConfig.isDebug()) {
                stopHeartBeatCheckCookies();
            }
            PlayerLogClient.getInstance().onPlayerLeave();
        } else {
            releasePresenter(false);
        }
        PreferencesUtil.putInt("statue_is_living", 2);
    }

    @Override
    protected void onEndLiveMsg(STEndLiveMsg broadCastMsg) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onEndLiveMsg(broadCastMsg);
        }
    }

    /**
     * Both subscribers run on the main thread and are unregistered by onDestroyEvent(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.EventRightChangeEventMsg msg) {
        KsyLog.d("CHEST_RIGHTS", "onEvent(KsyunEventBus.EventRightChangeEventMsg msg)");
        if (mRoomPresenter != null) {
            mRoomPresenter.querUserRights();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KsyunEventBus.RtcFinishActivityMsg msg) {
        KsyLog.d("RTC_CHAT", "RtcFinishActivityMsg");
        // Finishing an RTC session closes the whole room screen through onLeaveRoom.
        onLeaveRoom();
    }

    @Override
    protected void onFavouriteArrival(List<STClickLikeMsg> msgs, int heart) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onFavouriteArrival(msgs, heart);
        }
    }

    @Override
    protected void onFollowRoomOwnerArrival(STRelationMsg relationMasg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onFollowRoomOwnerArrival(relationMasg, type);
        }
    }

    @Override
    protected void onGiftCommentArrival(STGiftMsg giftMsg) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onGiftCommentArrival(giftMsg);
        }
    }

    @Override
    protected void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg msg) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onGrabRedPacketCommentArrival(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mPlayerPresenter != null) {
                    mPlayerPresenter.onEndLive();
                }
                isConsumed = true;
                break;

            default:
                isConsumed = false;
                break;
        }
        return isConsumed;

    }

    public void onLeaveClicked() {
        if (mRoomPresenter != null) {
            mRoomPresenter.onLeaveClicked();
        }
    }

    /**
     * Full teardown, then the global user state is reset before finishing.
     */
    @Override
    public void onLeaveRoom() {
        onDestroyEvent(true);
        UserUtils.resetGlobalUserSate();
        finish();
    }

    @Override
    protected void onLevelChangeArrival(STAnchorManLevelMsg broadCastMsg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onLevelChangeArrival(broadCastMsg, type);
        }
    }

    @Override
    protected void onLiveStateMsg(STLiveStateMsg msg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onLiveStateMsg(msg, type);
        }
    }

    @Override
    protected void onManagerMessageArrival(STRoomManagerMsg broadCastMsg) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onManagerMessageArrival(broadCastMsg);
        }
    }

    @Override
    protected void onNewWatcherListArrival(List<RoomUserInfo> listModel) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onNewWatcherListArrival(listModel);
        }
    }

    @Override
    protected void onOutRoomMessageArrival(STOutRoomMsg responseModel) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onOutRoomMessageArrival(responseModel);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        KsyLog.d("--->onPageScrollStateChanged" + state + " " + mLastIdlePos + " " + mCurrentPos);

        switch (state) {
            case 0:
                mGiftPresenter.setShowThisRoom(false);
                if (mLastIdlePos != mCurrentPos) {
                    KsyLog.d("--->onPageScrollStateChanged >>>>" + state + " " + mLastIdlePos + " " + mCurrentPos);
                    boolean lastOrNewPager = judgeIndexStatus(mLastReleasePos, mCurrentPos);
                    onDestroyEvent(false);
                    onLoad(mCurrentPos, lastOrNewPager, false);

                }
                mLastIdlePos = mCurrentPos;
                break;
            case 2:

                if (mUnlimitedPager.getIsNeedChangedPage()) {
                    mGiftPresenter.setShowThisRoom(false);
                    onRelease(mCurrentPos, lastRoomId);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        KsyLog.d("--->onPageScrolled" + position);
        if (isFirst) {
            onLoad(0, true, true);
            isFirst = false;
        }
    }

    @Override
    public void onPageSelected(int curPostion) {
        KsyLog.d("--->onPageSelected" + curPostion);
        isCouldToScroll();
        mCurrentPos = curPostion;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerPresenter != null) {
            mPlayerPresenter.onPause();
        }
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPlayerConnectionStatus(KSYMediaMeta ksyMediaMeta) {
        if (ksyMediaMeta != null) {
            LogUtil.d(TAG, "onPlayerConnectionStatus Dns Parse cost = " + ksyMediaMeta.mAnalyzeDnsTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus Http Connection cost = " + ksyMediaMeta.mHttpConnectTime);
            LogUtil.d(TAG, "onPlayerConnectionStatus First Data cost = " + ksyMediaMeta.mHttpFirstDataTime);
        }
    }

    @Override
    public void onPlayerError() {
        LogUtil.d(TAG, "onPlayerError() ........");
        //显示出错的错误布局
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.ksyun_player_stream_error), 3500).show();
        setPlayerPause(true);
        showAnchorManPauseUi(new STLiveStateMsg());
    }

    @Override
    public void onPlayerFirstAudioFrame() {

    }

    @Override
    public void onPlayerFirstVideoFrame() {
        setPlayerPause(false);
        stopShowLoading();
        mPlayerPresenter.setTextureViewVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerPrepared() {

    }

    @Override
    public void onPlayerUrlReset(String url) {
        if (getPlayerPresenter() != null) {
            getPlayerPresenter().resetVideoUrl(url);
        }
    }

    /**
     * 重新请求拉流地址
     */
    @Override
    public void onResetPlayUrl() {
        if (mRoomPresenter != null && mRoomId != 0) {
            mRoomPresenter.doGetPlayStreamUrlAndReset(mRoomId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPlayerPresenter != null) {
            mPlayerPresenter.onResume();
        }
        if (mIsNeedReconnectRoom) {
            reconnectRoom();
            mIsNeedReconnectRoom = false;
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        if (mIsNeedToShowLiveOver) {
            liveOver();
        }
        if (mIsNeedToShowLivePasuse && mIsPlayerPause) {
            showAnchorManPauseUi(new STLiveStateMsg());
        }
    }

    @Override
    protected void onRongImReconnect() {
        if (mRoomPresenter != null && mRoomId != 0) {
            mRoomPresenter.doJoinRoomAction(mRoomId, false);
        }
    }


    /**
     * 房间消息，包含主播关注等等
     */
    @Override
    protected void onRoomMessageArrival(STRoomBroadCastMsg broadCastMsg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onRoomMessageArrival(broadCastMsg, type);
        }
    }

    @Override
    public void onRoomOwnerLeave(EndLiveResponse response) {
        endLiveResponse = response;
        if (Utils.isAppForeGround(KsyunLiveClient.sApplicationContext) && isTopActivity()) {
            liveOver();
        } else {
            mIsNeedToShowLiveOver = true;
            mEndLiveState = false;
            liveOver();
        }
    }

    @Override
    public void onRoomPrepareFailure(ApiError ksvcHttpError) {
        //显示出错的错误布局
        String errorMsg = getResources().getString(R.string.activity_live_player_room_prepare_failure);
        if (ksvcHttpError != null) {
            KsyLog.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getCode() " + ksvcHttpError.getCode());
            KsyLog.e(TAG, "onRoomPrepareFailure() ....ksvcHttpError.getMessage " + ksvcHttpError.getMessage());

            switch (ksvcHttpError.code) {
                case 30001:
                    errorMsg = getResources().getString(R.string.activity_live_player_room_prepare_failure_reason_socket_invalid);
                    break;
                default:
                    break;
            }
        }

        TopSnakeBarUtil.showSnakeBar(errorMsg, findViewById(android.R.id.content));
    }

    @Override
    public void onRoomPrepareReady(String streamURL) {
        if (mIsNeedRemoteUrlPlay) {
            mPlayerPresenter.setVideoUrl(streamURL);
            mIsNeedRemoteUrlPlay = false;
        }
        setEnableRoomEvent(true);
    }

    public void onRoomSingleTap() {
        if (mRoomPresenter != null) {
            mRoomPresenter.onRoomSingleTap();
        }
    }

    @Override
    protected void onRoomUserLevelupArrival(STRoomUserLevelupMsg broadCastMsg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onRoomUserLevelupArrival(broadCastMsg, type);
        }
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg broadCastMsg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onShareRoomMsg(broadCastMsg, type);
        }

    }

    @Override
    protected void onShowNetworkConnectUI() {
        if (Utils.isAppForeGround(this.getApplicationContext())) {
            reconnectRoom();
        } else {
            mIsNeedReconnectRoom = true;
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
        TopSnakeBarUtil.showSnakeBar(getResources().getString(R.string.no_network_hint), findViewById(android.R.id.content));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (HttpRequestManager.getInstance().queue != null)
            HttpRequestManager.getInstance().queue.cancelAll("player_live_tag");
    }

    @Override
    protected void onSystemMessageArrival(STSystemMsg systemMsg, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onSystemMessageArrival(systemMsg, type);
        }
    }

    /**
     * Called from onLoadReady right after the presenters are created.
     */
    protected void onSystemMessageRuleArrival() {
        if (mRoomPresenter != null) {
            mRoomPresenter.onSystemMessageRuleArrival();
        }
    }

    @Override
    public void onTextureRestart() {
        stopShowLoading();
        if (mRoomPresenter != null) {
            mRoomPresenter.setNeedComeBackLoading(false);
        }
    }

    @Override
    public void onTextureViewPrepareReady() {

        if (!TextUtils.isEmpty(mPushUrl)) {
            mPlayerPresenter.setVideoUrl(mPushUrl);
        } else {
            //如果拉流地址为null，则等待获取
            mIsNeedRemoteUrlPlay = true;
        }

        // 判断是否有网络信息，提示相关信息
        if (ConnectionUtil.isNetworkConnected(getApplicationContext())) {
            if (mRoomPresenter != null) {
                mRoomPresenter.doJoinRoomAction(mRoomId);
            }
        } else {
            KsyunTopSnackBar.make(getApplicationContext(), getString(R.string.app_not_have_network), 3500).show();
        }
    }

    @Override
    protected void onUserForbidMessageArrival(STUserCommentForbiddenMsg responseModel, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onUserForbidMessageArrival(responseModel, type);
        }
    }

    @Override
    protected void onWatchNumberArrival(STAudienceNumMsg responseModel, int type) {
        if (mRoomPresenter != null) {
            mRoomPresenter.onWatchNumberArrival(responseModel, type);
        }
    }

    @Override
    protected void onWatcherJoinOrLeaveArrival(STRoomInOutMsg roomInOutMsg, int type) {
        KsyLog.d("debug_user", "msg.toString() = " + roomInOutMsg.toString());
        if (mRoomPresenter != null) {
            mRoomPresenter.onWatcherJoinOrLeaveArrival(roomInOutMsg, type);
        }
        mPlayerFragment.showVipEnter(roomInOutMsg);
    }

    @Override
    protected void reloadAnchorLiveUrl() {
        if (getPlayerPresenter() != null) {
            getPlayerPresenter().reloadAnchorLiveUrl(mRoomId);
        }
    }

    @Override
    public void roomReachLimitCauseJsonRoomFail() {
        CreateDialog("提示", getResources().getString(R.string.room_reach_limit_to_join_room_fail), getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
            @Override
            public void onClick() {
                onDestroyEvent(true);
                finish();
            }
        }, true, false);
    }

    @Override
    public void setLiveId(int id) {
        mLiveId = id;
    }

    @Override
    public void setLiveOverGone() {
        mPlayerFragment.setLiveOverGone();
    }

    @Override
    public void setLiveOverVisible() {
        mPlayerFragment.setLiveOverVisible();
    }

    @Override
    public void setLivePause(boolean isAnchorPause) {
        mIsNeedToShowLivePasuse = true;
    }

    public void setNeedFirstLoad(boolean isFirst) {
        mNeedFirstLoad = isFirst;
    }

    @Override
    public void setPlayerPause(boolean isPlayerPause) {
        mIsPlayerPause = isPlayerPause;
    }

    @Override
    public void setRelation(int isConcern) {
        KsyLog.d("isConcern = " + isConcern);
        if (isConcern == 1) {
            isRelated = true;
        } else {
            isRelated = false;
        }
    }

    @Override
    public void setReplayAllPeopleNum(int replayAllPeopleNum) {
    }

    @Override
    public void setReplayUrl(String replayUrl) {

    }

    public void setShowLikeHeartFlag(boolean showLikeHeartFlag) {
        mShowLikeHeartFlag = showLikeHeartFlag;
    }

    @Override
    public void showAnchorManPauseUi(STLiveStateMsg msg) {
        if (mIsPlayerPause && mIsNeedToShowLivePasuse) {
            mPlayerFragment.showAnchorManPauseUi(msg);
            mPlayerPresenter.resetAndConnect();
        }
    }

    @Override
    protected void showDamukuAnimation(int roomId, DanmuContract.DanmuItem item, int level) {
        mPlayerFragment.showDamuakuAnimation(roomId, item, level);
    }

    @Override
    public void showEndLiveDialog() {
        CreateDialog(getResources().getString(R.string.activity_live_player_exit),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm),
                new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                    /* 关闭按钮onClick */
                        onDestroyEvent(true);
                        if (mPlayerPresenter != null) {
                            mPlayerPresenter.release();
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void showGiftAnimation(OnGiftAnimationEndResult onGiftAnimationEndResult, GiftItem giftItem, int giftId, String url, String giftName,
                                     int x, int y, int count, int involved_count, int giftType, int comboId) {
        mPlayerFragment.showGiftAnimation(onGiftAnimationEndResult, giftItem, giftId, url, giftName, x, y, count, involved_count, giftType, comboId);
    }

    @Override
    public void showRepeatSendGiftView() {
        mPlayerFragment.showRepeatSendGiftView();
    }

}
