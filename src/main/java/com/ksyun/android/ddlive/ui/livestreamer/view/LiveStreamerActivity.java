/*
 * Runs the anchor's side of a live room: camera preview, countdown, stream start and stop, and the
 * room's comments, gifts and watcher events. onCreate wires the views first, then a RoomPresenter
 * for room messages, a LiveStreamerPresenter for the stream, and the gift and danmaku presenters;
 * each of the later steps reads fields that the earlier ones set. Room broadcasts from the base
 * activity are mostly passed straight to mRoomPresenter, while stream callbacks from the streamer
 * presenter switch the UI from the prepare fragment to the live room. The end-live paths (confirm
 * dialog, back key, owner-leave, delayed end after a ban) lead to liveOverData or to the
 * presenter's end calls, and mEnableHeartBeatEndlive keeps a heartbeat end message from being
 * handled on top of an end this activity already started.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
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
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomInfoRsp;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.util.HttpRequestManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.router.Router2;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DamuakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerBottomFragmentSwitcher;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerTopFragment;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveStreamerContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveStreamerPresenter;
import com.ksyun.android.ddlive.ui.widget.FragmentLayout;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.JsonUtil;
import com.ksyun.android.ddlive.utils.LoadImgUtils;
import com.ksyun.android.ddlive.utils.ScreenCaptureUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamerActivity extends BaseRoomActivity implements LiveStreamerContract.StreamerView, LiveStreamerContract.Views {


    /**
     * Used by endLiveWithDelay as the wait, in milliseconds, before the live ends on its own.
     */
    public static final int ANCHOR_FORBID_END_LIVE_DELAY_MILLIS = 3000;//主播被封播后，延迟结束直播的时间
    private static final String TAG = LiveStreamerActivity.class.getSimpleName();
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    /**
     * 是否已经开播
     */
    public static boolean isStreaming = false;
    /**
     * Created in initMVP and also given to the bottom fragment, so both drive the same stream.
     */
    public LiveStreamerContract.LiveStreamerPresenter presenter;

    public ScreenCaptureUtil screenCaptureUtil;
    private GLSurfaceView mCameraPreview;
    private LivePlayerTopFragment mTopFragment;
    private Fragment mMediumFragment;
    private LinearLayout ll_ddid_layout;
    private ViewStub vs_push_fail;
    /**
     * Stays true until onCreateRoomSuccess runs; onKeyDown uses it to choose between ending the
     * live outright and the normal leave flow.
     */
    private boolean isLivePrepare = true;
    private FragmentLayout room_view;
    /**
     * Read from the intent Uri's KEY_CAN_RESUME query parameter in initViews and passed on to the
     * prepare fragment.
     */
    private boolean mNeedLiveResume;//是否可以恢复推流
    private LivePrepareFragment livePrepareFragment;
    private TextView tv_date;
    private TextView tv_ddid;
    private ViewStub mCountDown;
    private PlayLiveCountDownHelper mCountDownHelper;
    /**
     * Written by the countdown callback and read through getCountDownStatus; it is volatile so a
     * read from another thread sees the latest value.
     */
    public volatile boolean isCountDownOver = false;
    private boolean mIsLeaving = false;//是否正在请求退出房间的网络(防止多次发送请求)
    private ImageView captureBackground;
    private RoomApi mRoomApi;
    private LottieAnimationView lottie_view;
    private int index;
    /**
     * Only one Lottie gift plays at a time. The flag starts false, so no Lottie gift plays before
     * the countdown ends. addLottieAnim clears it when it starts an animation, and endAnimation
     * sets it again. Example: if two Lottie gifts arrive back to back, the first clears the flag
     * and plays. For the second, addLottieAnim does nothing, though its on-screen banner still
     * shows.
     */
    private boolean mSequenceAnimEnable = false;

    /**
     * These comment-area helpers do nothing while mBottomFragment is null, that is, before
     * initViews finds it or after onDestroy clears it.
     */
    public void hideCommentArea() {
        if (null != mBottomFragment) {
            mBottomFragment.hideCommentArea();
        }
    }

    public void showCommentArea() {
        if (null != mBottomFragment) {
            mBottomFragment.showCommentArea();
        }
    }

    public void hideCommentList() {
        if (null != mBottomFragment) {
            mBottomFragment.hideCommentList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserUtils.setGlobalUserState(4);
        // initViews must run first: initRoom, initMVP and initGift read mTopFragment,
        // mMediumFragment, mBottomFragment, mCameraPreview and periscopeLayout, which only
        // initViews assigns.
        initViews();
        initRoom();
        initMVP();
        initGift();
        initDamuaku();
        // Needs mRoomPresenter, so it can only come after initRoom.
        onSystemMessageRuleArrival();
    }

    /**
     * Passes this activity as both the stream view and the general view, gives the presenter the
     * GL surface to render the camera into, and shares the presenter with the bottom fragment. It
     * uses its own RoomApi instance, separate from mRoomApi.
     */
    private void initMVP() {
        RoomApi api = new RoomApi();
        presenter = new LiveStreamerPresenter(api, this, this);
        presenter.initPresenter(mCameraPreview);
        mBottomFragment.setLiveStreamerPresenter(presenter);


    }

    /**
     * The RoomPresenter gets the top, medium and bottom fragments, so room messages forwarded to
     * it update those fragments directly. The medium fragment is cast to MediumView here, so the
     * fragment in that slot must implement that interface.
     */
    private void initRoom() {
        mRoomApi = new RoomApi();
        mRoomPresenter = new RoomPresenter(this, mTopFragment, (LivePlayerContract.MediumView) mMediumFragment,
                mBottomFragment, mRoomApi, 3);
        if (null != periscopeLayout) {
            periscopeLayout.setRoomPresenter(mRoomPresenter);
        }
    }

    private void initDamuaku() {
        damuakuPresenter = new DamuakuPresenter(this, 3);
    }

    /**
     * Uses currentRoomId as the base activity holds it at the time onCreate runs.
     */
    private void initGift() {
        mGiftPresenter = new GiftPresenter(LiveStreamerActivity.this, this, mTopFragment, mBottomFragment, false, currentRoomId);
    }

    /**
     * FLAG_KEEP_SCREEN_ON stops the display from sleeping while streaming. All view and fragment
     * lookups happen only when the launching intent carries a data Uri.
     */
    private void initViews() {
        setContentView(R.layout.ksyun_activity_live_streamer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UserInfoManager.setIsKeyboardShow(false);
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (!TextUtils.isEmpty(uri.toString())) {
                // Uri.getBooleanQueryParameter treats a missing key as the default false, "false"
                // or "0" as false, and any other value as true. For example, KEY_CAN_RESUME=1
                // gives true.
                mNeedLiveResume = uri.getBooleanQueryParameter("KEY_CAN_RESUME", false);
            }
            mCameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
            mTopFragment = (LivePlayerTopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
            mMediumFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_medium);
            mBottomFragment = (LivePlayerBottomFragmentSwitcher) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom);
            mBottomFragment.setLiveRoomType(3);
            mTopFragment.setRoomType(3);
            // The top fragment is given the anchor's own room id from the stored user info,
            // because the anchor always broadcasts in their own room.
            mTopFragment.setPassRoomInfo(UserInfoManager.getUserInfo().getAnchorRoomId());
            mCountDown = (ViewStub) findViewById(R.id.vs_playlive_countdown);
            mCountDownHelper = new PlayLiveCountDownHelper(LiveStreamerActivity.this, mCountDown);
            room_view = (FragmentLayout) findViewById(R.id.room_view);
            livePrepareFragment = (LivePrepareFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_prepare);
            livePrepareFragment.setNeedLiveResume(mNeedLiveResume);
            periscopeLayout = (PeriscopeLayout) findViewById(R.id.stream_periscope);
            tv_date = (TextView) findViewById(R.id.dd_date);
            tv_ddid = (TextView) findViewById(R.id.dd_ddid);
            ll_ddid_layout = (LinearLayout) findViewById(R.id.ll_ddid_layout);
            vs_push_fail = (ViewStub) findViewById(R.id.vs_push_fail);
            // Tapping anywhere on the room layer hides the soft keyboard.
            room_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hiddenKeyBoard(LiveStreamerActivity.this);
                }
            });
            captureBackground = (ImageView) findViewById(R.id.capture_background);
            lottie_view = (LottieAnimationView) findViewById(R.id.lottie_view);
        }
    }

    /**
     * 开始倒计时，倒计时结束后开始推流
     */
    @Override
    public void startCountDown() {
        KsyLog.d("startCountDown  start ");
        // Cleared here, and set to 1 again when the anchor confirms leaving in showEndLiveDialog.
        BeanConstants.isFinishCountDown = 0;
        mCountDownHelper.showCountDownAnimation();
        mCountDownHelper.setCountDownFinish(new PlayLiveCountDownHelper.CountDownFinish() {
            @Override
            public void countDownOver() {
                KsyLog.d("countDownOver   start ");
                // Steps run in order when the countdown finishes: mark the countdown done for
                // getCountDownStatus, tell the presenter, start pushing the stream, and only then
                // let Lottie gifts play.
                isCountDownOver = true;
                presenter.setCountDownFinish(true);
                presenter.startStreaming();
                mSequenceAnimEnable = true;
            }
        });
    }

    @Override
    public boolean getCountDownStatus() {
        return isCountDownOver;
    }

    /**
     * 推流地址重置
     *
     * @param streamUrl
     */
    @Override
    public void onPlayerUrlReset(String streamUrl) {


    }


    @Override
    public void showToast(String text) {
        KsyunTopSnackBar.make(getApplicationContext(), text, 3500).show();
    }

    @Override
    public void showEndLiveDialog() {
        // Asks the anchor to confirm leaving; only the confirm button has a handler here.
        DialogUtil.getInstants(LiveStreamerActivity.this).CreateDialog(getResources().getString(R.string.activity_live_player_exit_hint),
                getResources().getString(R.string.cancel), getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {

                        if (!mIsLeaving) {//如果没有正在请求就去请求，否则什么都不做
                            // Set before any request goes out, so a second confirm tap while
                            // leaving is ignored.
                            mIsLeaving = true;
                            BeanConstants.isFinishCountDown = 1;

                            if (Utils.isNetworkAvailable(LiveStreamerActivity.this)) {
                                KsyLog.d("isNetworkAvailable .. ");
                                // Turned off before liveOver so that a heartbeat end message
                                // arriving meanwhile is dropped in onEndLiveMsg instead of ending
                                // the live a second time.
                                mEnableHeartBeatEndlive = false;
                                presenter.liveOver();
                            } else {
                                KsyLog.d("isNetworkAvailable .. else ");
                                // With no network, the server is not told. The stream is stopped
                                // locally and the live-over screen opens with zeroed figures.
                                presenter.stopStreaming();
                                // A freshly built response only supplies the description. The
                                // other arguments are literal zeros and blanks, in the same
                                // positions that liveOverData fills with real values.
                                final EndLiveResponse rspObject = new EndLiveResponse();
                                Router2.getInstance(LiveStreamerActivity.this).getRouter().openLiveOver(
                                        String.valueOf(1),
                                        rspObject.getLiveDesc(),
                                        String.valueOf(0),
                                        String.valueOf(0),
                                        String.valueOf(0),
                                        "",
                                        "",
                                        String.valueOf(0),
                                        "",
                                        String.valueOf(0),
                                        String.valueOf(-1),
                                        "",
                                        false,
                                        false,
                                        String.valueOf(0)
                                );
                                finish();
                            }

                        }

                    }
                });

    }

    @Override
    public void onLeaveRoom() {
        KsyLog.d("onLeaveRoom  start ");
        presenter.onEndLive();

    }

    /**
     * Joins the unzipped gift folder and an image name from the Lottie JSON. For example,
     * "/x/gift" and "img_0.png" give "/x/gift/img_0.png".
     */
    private String getImagePath(String unZipFilePath, String imageName) {
        return unZipFilePath + File.separator + imageName;
    }

    /**
     * Finds the gift's unzipped folder from its local Lottie Uri and the JSON file inside it, then
     * plays the animation on lottie_view only if no other Lottie gift is playing. The flag is
     * cleared before loading, so a gift arriving during a slow load is also skipped. Any failure
     * while reading or parsing calls endAnimation, so the flag is restored and the gift's
     * follow-up steps still run.
     */
    private void addLottieAnim(final OnGiftAnimationEndResult result,
                               final GiftItem item, final int position, final int roomId, Animator.AnimatorListener listener) {
        final String animDirPath = FileUtil.getUnZipFilePath(item.getLocalLottieUri());
        String jsonPath = FileUtil.findLottieGiftJsonPath(animDirPath);
        if (mSequenceAnimEnable) { //顺序播放
            mSequenceAnimEnable = false;
            try {
                String jsonString = JsonUtil.readFile(jsonPath, getApplicationContext());
                JSONObject json = new JSONObject(jsonString);
                lottie_view.setAnimation(json);

                // Images in the animation are loaded from the same unzipped folder when Lottie
                // asks for them, decoded at the size each asset declares.
                lottie_view.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return LoadImgUtils.ReadFileBitMapLottie(getApplicationContext(), getImagePath(animDirPath, asset.getFileName()), asset.getWidth(), asset.getHeight());
                    }
                });
                // Rewinds to the start, because the same view is reused for each gift.
                lottie_view.setProgress(0.0f);
                lottie_view.addAnimatorListener(listener);
                lottie_view.playAnimation();
            } catch (JSONException e) {
                e.printStackTrace();
                endAnimation(result, item, position, roomId);
            } catch (Exception e) {
                e.printStackTrace();
                endAnimation(result, item, position, roomId);
            }
        }
    }

    /**
     * Finishes one Lottie gift: it hides the gift's item layout, asks the gift presenter to show
     * the red-packet dialog for the item, and sets the sequence flag again so the next Lottie gift
     * may play. Successful animations reach it through the listener's end or cancel, and load
     * failures through addLottieAnim.
     */
    private void endAnimation(OnGiftAnimationEndResult result, GiftItem item, int position, int roomId) {
        KsyLog.d("GIFT", "大动画结束" + item.getGiftName() + "< >" + item.getRedPacketSecret());
        if (null != periscopeLayout) {
            periscopeLayout.hideGiftItemLayout(result, item, position, roomId);
        }
        if (getGiftPresenter() != null) {
            getGiftPresenter().showRedPacketDialog(item, roomId, "");
        } else
            KsyLog.d("GIFT", "getGiftPresenter() == null ");
        mSequenceAnimEnable = true;
    }

    /**
     * Chooses how to show a gift. Animation type 2 with shown type 2 uses the periscope full
     * animation. Shown type 3 plays Lottie and also shows the periscope on-screen banner. Other
     * shown types show nothing. Any other animation type goes to periscope.showGiftAnimation.
     * Nothing is shown while periscopeLayout is null.
     */
    @Override
    protected void showGiftAnimation(final OnGiftAnimationEndResult giftEndResult, final GiftItem giftItem, final int showTimes, final String sender, final String headimgurl, final int position, final int comboTimes, final int finalCount, final int totalTimes, final int roomId, final int flagPlace) {
        if (null != periscopeLayout) {

            if (giftItem.getGiftAnimationType() == 2) {
                switch (giftItem.getGiftShownType()) {
                    case 2:
                        periscopeLayout.showGiftAnimation(giftEndResult, giftItem, showTimes, sender, headimgurl, position, comboTimes, finalCount, totalTimes, roomId, flagPlace);
                        break;
                    case 3:
                        // Lottie 动画
                        if (lottie_view != null) {

                            // Each gift adds its own listener to the shared lottie_view, so the
                            // listener removes itself on end or cancel. Otherwise a later gift's
                            // animation would also call endAnimation for this gift.
                            addLottieAnim(giftEndResult, giftItem, position, roomId, new Animator.AnimatorListener() {
                                @Override

                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    endAnimation(giftEndResult, giftItem, position, roomId);
                                    //重置listener
                                    if (lottie_view != null) {
                                        lottie_view.removeAnimatorListener(this);
                                    }

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    endAnimation(giftEndResult, giftItem, position, roomId);
                                    if (lottie_view != null) {
                                        lottie_view.removeAnimatorListener(this);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }

                            );
                        }
                        if (null != periscopeLayout) {
                            // The banner's count argument is 0 and its flag is false here, unlike
                            // the full-animation branch, which passes finalCount straight through.
                            periscopeLayout.showOnScreenAnimation(giftEndResult, giftItem, showTimes, sender, headimgurl, position, comboTimes, 0, finalCount, totalTimes, false, roomId, flagPlace);
                        }
                        break;
                    default:
                        break;
                }
            } else periscopeLayout.showGiftAnimation(giftEndResult, giftItem, showTimes, sender, headimgurl, position, comboTimes, finalCount, totalTimes, roomId, flagPlace);
        }
    }

    @Override
    public void addHeart(boolean isMine) {
        // Hearts are only drawn while the activity is in the foreground; otherwise they are
        // dropped, not queued.
        if (isForeground)
            periscopeLayout.addHeart(isMine);
    }

    @Override
    protected void showDamukuAnimation(int type, DanmuContract.DanmuItem item, final int colorType) {
        periscopeLayout.showDamukuAnimation(type, item, colorType);
    }

    /**
     * These room-message callbacks from the base activity pass the message unchanged to
     * mRoomPresenter, which updates the fragments given to it in initRoom.
     */
    @Override
    protected void onOutRoomMessageArrival(STOutRoomMsg msg) {
        mRoomPresenter.onOutRoomMessageArrival(msg);
    }

    @Override
    protected void onRoomUserLevelupArrival(STRoomUserLevelupMsg msg, int broadcastType) {
        mRoomPresenter.onRoomUserLevelupArrival(msg, broadcastType);
    }

    @Override
    protected void onLevelChangeArrival(STAnchorManLevelMsg msg, int broadcastType) {
        mRoomPresenter.onLevelChangeArrival(msg, broadcastType);
    }

    @Override
    protected void onFollowRoomOwnerArrival(STRelationMsg msg, int broadcastType) {
        mRoomPresenter.onFollowRoomOwnerArrival(msg, broadcastType);
    }

    @Override
    protected void onShareRoomMsg(STShareRoomMsg msg, int broadcastType) {
        mRoomPresenter.onShareRoomMsg(msg, broadcastType);
    }

    @Override
    protected void onGiftCommentArrival(STGiftMsg giftMsg) {
        mRoomPresenter.onGiftCommentArrival(giftMsg);
    }

    @Override
    protected void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg msg) {
        mRoomPresenter.onGrabRedPacketCommentArrival(msg);
    }

    @Override
    protected void onAllRoomMsgArrival(STAllRoomBroadcastMsg allRoomBroadcast) {
        KsyLog.d("ALL_ROOM_MSG", "LiveStreamerActivity->onAllRoomMsgArrival:" + allRoomBroadcast.toString());
        mRoomPresenter.onAllRoomMsgArrival(allRoomBroadcast);
    }

    @Override
    protected void reloadAnchorLiveUrl() {
        KsyLog.d("stremaer reloadAnchorLiveUrl");
        if (null != presenter) {
            presenter.reloadAnchorLiveUrl();
        }
    }

    @Override
    protected void onManagerMessageArrival(STRoomManagerMsg roomManagerMsg) {
        mRoomPresenter.onManagerMessageArrival(roomManagerMsg);
    }

    @Override
    protected void onCommentArrival(STCommentMsg userCommentArrival, int broadcastType) {
        // The base class handles the comment first, then the room presenter shows it.
        super.onCommentArrival(userCommentArrival, broadcastType);
        mRoomPresenter.onCommentArrival(userCommentArrival, broadcastType);
    }

    @Override
    public void hideRepeatSendGiftView() {

    }

    @Override
    public void setLiveId(int room_id) {

    }

    @Override
    public void setReplayUrl(String urlString) {

    }

    @Override
    public void setRelation(int relationMsg) {
    }

    @Override
    public void setLiveOverVisible() {
    }

    @Override
    public void setLiveOverGone() {
    }

    @Override
    public void showAnchorManPauseUi(STLiveStateMsg pauseMsg) {
    }

    @Override
    public void onRoomPrepareReady(String streamerUrl) {
    }

    @Override
    public void blackedCauseJoinRoomFail() {

    }

    @Override
    protected void onSystemMessageArrival(STSystemMsg systemMsg, int broadcastType) {
        mRoomPresenter.onSystemMessageArrival(systemMsg, broadcastType);
    }



    protected void onSystemMessageRuleArrival() {
        // Called once from onCreate, so the presenter can show the room's rule message when the
        // room opens.
        mRoomPresenter.onSystemMessageRuleArrival();
    }
/** 被禁言 */
    @Override
    protected void onUserForbidMessageArrival(STUserCommentForbiddenMsg forbidSomeoneMsg, int broadcastType) {
        mRoomPresenter.onUserForbidMessageArrival(forbidSomeoneMsg, broadcastType);
    }

    @Override
    protected void onWatcherJoinOrLeaveArrival(STRoomInOutMsg userJoinOrLeave, int userCount) {
        mRoomPresenter.onWatcherJoinOrLeaveArrival(userJoinOrLeave, userCount);
        // Entry effects are shown only for watchers who join with an effect, and only while in the
        // foreground.
        if (isForeground && userJoinOrLeave.isEnter() && userJoinOrLeave.getHasEffect()) {
            periscopeLayout.showEffect(userJoinOrLeave);
        }
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onRongImReconnect() {
        // After the messaging connection comes back, the room is joined again. This is skipped
        // while the room id is 0, which is what the code checks for no room yet.
        if (mRoomPresenter != null && mRoomPresenter.getRoomId() != 0) {
            mRoomPresenter.doJoinRoomAction(mRoomPresenter.getRoomId(), false);
        }
    }

    @Override
    protected void onNewWatcherListArrival(List<RoomUserInfo> watchers) {
        // Logs the whole list through toString, so watchers must not be null here.
        LogUtil.i("onNewWatcherArrivals", "onNewWatcherListArrival" + watchers.toString());
        mRoomPresenter.onNewWatcherListArrival(watchers);
    }

    @Override
    protected void onWatchNumberArrival(STAudienceNumMsg response, int type) {
        mRoomPresenter.onWatchNumberArrival(response, type);
    }

    @Override
    protected void onFavouriteArrival(List<STClickLikeMsg> clickFavour, int broadcastType) {
        mRoomPresenter.onFavouriteArrival(clickFavour, broadcastType);
    }

    @Override
    protected void onEndLiveMsg(STEndLiveMsg endLiveMsg) {
        KsyLog.d("heartbeat", "LiveStreamerActivity -onEndLiveMsg");
        // A heartbeat end message is handled only while mEnableHeartBeatEndlive is true. That is
        // after onCreateRoomSuccess and before this activity starts ending the live itself.
        if (mEnableHeartBeatEndlive) {
            mRoomPresenter.onEndLiveMsg(endLiveMsg);
        }
    }

    @Override
    protected void onCloudTicketNumberArrival(STGainNumMsg userCount, int broadcastType) {
    }

    @Override
    protected void onLiveStateMsg(STLiveStateMsg pauseMsg, int broadcastType) {
    }
/** 房间事件 */
    @Override
    protected void onRoomMessageArrival(STRoomBroadCastMsg msg, int broadcastType) {
        mRoomPresenter.onRoomMessageArrival(msg, broadcastType);
    }

    @Override
    protected void onStop() {
        // Pending HTTP requests tagged "streamer_tag" are cancelled when the activity stops, if
        // the shared request queue exists.
        super.onStop();
        if (null != HttpRequestManager.getInstance().queue) {
            HttpRequestManager.getInstance().queue.cancelAll("streamer_tag");
        }
    }

    @Override
    public void onDestroy() {
        // Both presenters are torn down after the base class. The shared Lottie view is rewound
        // and its animation cancelled.
        super.onDestroy();
        KsyLog.d("LiveStreamActivity  onDestroy() ");
        if (mRoomPresenter != null) {
            mRoomPresenter.onDestroy();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (mBottomFragment != null) {
            mBottomFragment = null;
        }

        if (lottie_view != null) {
            lottie_view.setProgress(0.0f);
            lottie_view.cancelAnimation();

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The streamer presenter is paused and resumed with the activity; analytics page tracking
        // uses TAG as the page name.
        presenter.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // The room info is queried again on resume only once streaming has started, so figures
        // missed while in the background are refreshed.
        if (presenter.isStartStreaming())
            mRoomPresenter.doQueryRoomInfo();
        //友盟统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }


    @Override
    public void onRoomPrepareFailure(ApiError error) {
    }

    /**
     * Switches from preparing to live. It hides the prepare fragment, flips isLivePrepare and
     * isStreaming, shows today's date as year-month-day and the user id label, reveals the room
     * layer, turns on heartbeat end handling, and shows the start hint. commitAllowingStateLoss
     * avoids an IllegalStateException if the activity state has already been saved. If any step
     * throws, the steps after it are skipped and the error is only printed.
     */
    @Override
    public void onCreateRoomSuccess(RoomInfo roomInfo) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .hide(livePrepareFragment)
                    .commitAllowingStateLoss();
            isLivePrepare = false;
            isStreaming = true;
            ll_ddid_layout.setVisibility(View.VISIBLE);
            String DATE_FORMAT = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            Date dt = new Date();
            String newDate = sdf.format(dt);
            tv_date.setText(newDate);
            tv_ddid.setText(this.getResources().getString(R.string.activity_live_player_ddid) + UserInfoManager.getUserInfo().getUserId());
            room_view.setVisibility(View.VISIBLE);
            mEnableHeartBeatEndlive = true;
            mBottomFragment.showStartPlayHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showInfo(String var) {
        super.showInfo(var);
    }

    @Override
    public void liveOverData(EndLiveResponse rspObject, int exitReason, boolean enableReport) {
        presenter.stopStreaming();
        KsyLog.e("streamer  rspObject.getViewerNum() = " + rspObject.getViewerNum() + "<<>>" +
                "rspObject.getLiveDesc() = " + rspObject.getLiveDesc() + "<<<>>" +
                "rspObject.getCharmValue() = " + rspObject.getCharmValue() + "<<>>>" +
                "rspObject.getLiveTime() = " + rspObject.getLiveTime());
        Router2.getInstance(LiveStreamerActivity.this).getRouter().openLiveOver(
                String.valueOf(1),
                rspObject.getLiveDesc(),
                String.valueOf(rspObject.getLiveTime()),
                String.valueOf(exitReason),
                String.valueOf(0),
                "",
                "",
                String.valueOf(rspObject.getViewerNum()),
                String.valueOf(rspObject.getLiveTime()),
                String.valueOf(0),
                String.valueOf(-1),
                "",
                false,
                enableReport,
                String.valueOf(rspObject.getCharmValue())
        );
        finish();

    }

    @Override
    public void onRoomOwnerLeave(EndLiveResponse rspObject) {
        LogUtil.d("heartbeat", "LiveStreamerActivity -onRoomOwnerLeave");
        if (Utils.isAppForeGround(KsyunLiveClient.sApplicationContext) && isForeground) {
            LogUtil.e("LogUtil", "LiveStreamActivity - do onEndLive");
            mEnableHeartBeatEndlive = false;
            presenter.liveOver();
        } else {
            LogUtil.e("LogUtil", "LiveStreamActivity -not do onEndLive");
            mEndLiveState = false;
        }
    }


    @Override
    public void setReplayAllPeopleNum(int peopleNum) {
    }

    @Override
    public void setLivePause(boolean pause) {

    }

    @Override
    public void setPlayerPause(boolean pause) {
    }

    public LiveStreamerContract.LiveStreamerPresenter getStreamerPresenter() {
        return presenter;
    }

    /**
     * Hides the prepare fragment with the same state-loss-tolerant commit used in
     * onCreateRoomSuccess.
     */
    public void hideLivePrepareFragment() {
        getSupportFragmentManager().beginTransaction().hide(livePrepareFragment).commitAllowingStateLoss();
    }


    @Override
    public void onOnStreamOpenSuccess() {
        // Room events are turned on once the stream opens and off when it stops.
        setEnableRoomEvent(true);
    }

    @Override
    public void onStreamStop() {
        setEnableRoomEvent(false);
    }

    @Override
    public void jumpToChargeActivity() {
    }

    /**
     * Builds an end-live result from the room query instead of the server's end response, using
     * the match-wide people count as the viewer count. If rspObject is null, an empty response is
     * used. Reporting is always enabled on this path.
     */
    @Override
    public void liveOverWithoutEndLive(STQueryRoomInfoRsp rspObject, int exitReason) {
        EndLiveResponse object = new EndLiveResponse();
        if (rspObject != null) {
            object.setCharmValue(rspObject.getCharmValue());
            object.setViewerNum(rspObject.getMatchAllPeopleNum());
            object.setLiveTime(rspObject.getLiveTime());

        }
        liveOverData(object, exitReason, true);
    }

    @Override
    public void showPushFailPrompt() {
        // A ViewStub can be inflated only once; a second inflate throws IllegalStateException. So
        // the first call inflates it, and later calls find the inflated view by its id and make it
        // visible again.
        View inflate;
        if (findViewById(vs_push_fail.getInflatedId()) == null) {
            inflate = vs_push_fail.inflate();
        } else {
            inflate = findViewById(vs_push_fail.getInflatedId());
            inflate.setVisibility(View.VISIBLE);
        }
        TextView tv_push_fail = (TextView) inflate.findViewById(R.id.tv_push_fail);
        tv_push_fail.setText(R.string.push_fail_prompt);

    }

    @Override
    public void hidePushFailPrompt() {
        // Posted to the UI thread, so it can be called from any thread. After inflation,
        // ViewStub.setVisibility applies to the inflated prompt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vs_push_fail.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press returns true, so no key reaches the default handling. Back while
        // preparing ends the live directly with heartbeat end turned off. Back once live goes
        // through the presenter's end-live flow.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isLivePrepare) {
                    mEnableHeartBeatEndlive = false;
                    presenter.liveOver();
                } else {
                    presenter.onEndLive();
                }
                break;
        }
        return true;
    }

    @Override
    public void roomReachLimitCauseJsonRoomFail() {

    }

    @Override
    public void joinRoom(STRoomInOutMsg roomInOutMsg) {
    }

    @Override
    public void hideKeyboard() {
    }


    @Override
    public void showRepeatSendGiftView() {
    }

    @Override
    public void createRepeatSendGiftView(GiftItem giftItem, GiftPresenter mGiftPresenter, int location, int numberOfGifts) {
    }

    @Override
    public void getAnchorInfo(HomePageInfoResponse homePageInfoResponse) {

    }

    @Override
    public void getRedPacketJoinAnchorInfo(HomePageInfoResponse roomInfo) {
    }

    /**
     * Runs on the main thread for each screen-capture event on the event bus, because it touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventScreenCaptureShow screenCaptureShow) {
        showCaptureAnimation();
    }

    public void showCaptureAnimation() {
        // Flashes an overlay: it becomes visible fully opaque, fades to transparent over 200 ms,
        // and is hidden when the fade ends.
        captureBackground.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(captureBackground, "alpha", 1f, 0f);
        alpha.setDuration(200);
        alpha.start();
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                captureBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Schedules the end of the live after the ban delay, using lottie_view only as a handler to
     * post on. When it fires, the live ends only if the activity is in the foreground and the
     * anchor has not already tapped the ban dialog's exit. If lottie_view is null, nothing is
     * scheduled.
     */
    @Override
    public void endLiveWithDelay() {
        if (lottie_view != null) {
            lottie_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isForeground && !mIsAnchorForbidDialogClicked) {//当前APP在前台且，点击退出没弹出
                        mEnableHeartBeatEndlive = false;
                        getStreamerPresenter().liveOver();
                    }
                }
            }, ANCHOR_FORBID_END_LIVE_DELAY_MILLIS);
        }
    }

    /**
     * Shared by all end-live paths: it is set true in onCreateRoomSuccess and set false before
     * each liveOver this activity starts, so onEndLiveMsg skips heartbeat ends once an end is
     * under way.
     */
    public volatile boolean mEnableHeartBeatEndlive = false;

    /**
     * In this class it is read only when the delayed end in endLiveWithDelay fires, to skip ending
     * twice.
     */
    public volatile boolean mIsAnchorForbidDialogClicked = false;//是否点击了被封版的退出Dialog


}
