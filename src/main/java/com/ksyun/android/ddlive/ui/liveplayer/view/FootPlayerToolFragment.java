/*
 * Provides the bottom toolbar of a live room screen, with two layouts chosen by playType. In live
 * mode (1) it shows chat, share, gift and screen-capture buttons that forward taps to the hosting
 * room activity's presenter. In replay mode (2) it hides those buttons and shows a seek bar, time
 * labels and a play/pause button driven by the injected player presenter. Replay progress is
 * polled: a java.util.Timer runs MyTimerTask every second, which posts seekRefreshRunnable to a
 * static Handler, and that runnable reads position and duration and refreshes the bar and labels.
 * setPlayType must be called before the view is created, and onDetach and onDestroy cancel the
 * timer.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base.fragment.BaseKeyboardFragment;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.login2.VisitorLoginManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.callback.DisplayUtils;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.module.KsyunUIModule;
import com.ksyun.android.ddlive.ui.module.bean.base.ModuleItem;
import com.ksyun.android.ddlive.ui.module.switcher.ImageViewSwitcher;
import com.ksyun.android.ddlive.ui.module.switcher.ModuleLayoutSwitcher;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FootPlayerToolFragment extends BaseKeyboardFragment implements View.OnClickListener {

    private static final String TAG = FootPlayerToolFragment.class.getSimpleName();

    private Context mContext;
    private ImageView mChat;
    private ImageView mShare;
    private ImageView mGift;
    private ImageView mSend;
    private ImageView mLiveOver;
    private RelativeLayout layoutPlayerControl;
    private ImageView imagePlay;
    private SeekBar commonSeekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView screenCaptrue;


    /**
     * Read in onViewCreated and setupViews, so changing it after the view exists does not switch
     * the layout.
     */
    private int playType; // 1 直播 2 录播

    private FootChatFragment mChatFragment;
    private LinearLayout mshareFoot;

    private GiftPresenter giftPresenter;
    /**
     * Passed to showHideShopView once the view is created.
     */
    private boolean showShopView = false; // 显示商品视图

    private BaseLiveActivity mActivity;
    private LivePlayerContract.PlayerPresenter playerPresenter;
    /**
     * Set by the seek bar listener while the user drags the thumb and read by updateVideoProgress
     * on the Handler's thread; while it is true, polling leaves the thumb where the user holds it.
     */
    protected volatile boolean mVideoProgressTrackingTouch = false;


    /**
     * Null whenever polling is stopped, because a cancelled Timer cannot accept new tasks and
     * startLiveReplayTimer must create a fresh one.
     */
    private Timer seekTimer = null;
    /**
     * Time of the last accepted screen-capture tap, in epoch milliseconds, used for a 200 ms
     * debounce.
     */
    private long lastTime = 0;
    private MyTimerTask mSeekTimerTask;


    public void setPlayerPresenter(LivePlayerContract.PlayerPresenter playerPresenter) {
        this.playerPresenter = playerPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(ModuleLayoutSwitcher.getFootPlayerToolByType(), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Polling starts only after setupViews, because each tick writes to the seek bar and time
        // labels.
        if (playType == 2) {
            startLiveReplayTimer();
        }
        showHideShopView(showShopView);

    }

    /**
     * Shared by all instances. MyRunnable and MyTimerTask hold the fragment only weakly, so a
     * queued post does not keep a detached fragment reachable.
     */
    private static Handler mHandler = new Handler();
    Runnable seekRefreshRunnable = new MyRunnable(this);

    private static class MyRunnable implements Runnable {
        private final WeakReference<FootPlayerToolFragment> mFootPlayerToolFragmentWeakReference;

        MyRunnable(FootPlayerToolFragment fragment) {
            mFootPlayerToolFragmentWeakReference = new WeakReference<FootPlayerToolFragment>(fragment);
        }

        @Override
        public void run() {
            // Does nothing once the fragment has been garbage-collected.
            if (mFootPlayerToolFragmentWeakReference.get() != null) {
                mFootPlayerToolFragmentWeakReference.get().onTimerTicker();
            }
        }
    }

    /**
     * Turns the player position into a fraction of the duration. For example, a position of 30000
     * with a duration of 120000 gives 0.25. The duration > 0 check avoids dividing by zero before
     * the media is known, and curPosition <= duration keeps the fraction at or below 1.
     */
    private void onTimerTicker() {
        if (playerPresenter != null) {
            long curPosition = playerPresenter.getCurrentPosition();
            long duration = playerPresenter.getDuration();
            if (duration > 0 && curPosition <= duration) {
                float videoProgress = (float) curPosition / duration;
                updateVideoProgress(videoProgress);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it does not touch views itself. It posts
     * seekRefreshRunnable to the Handler, which runs the UI update on the Handler's looper thread.
     */
    private static class MyTimerTask extends TimerTask {
        private final WeakReference<FootPlayerToolFragment> mMyTimerFootPlayerToolFragmentWeakReference;

        MyTimerTask(FootPlayerToolFragment fragment) {
            mMyTimerFootPlayerToolFragmentWeakReference = new WeakReference<FootPlayerToolFragment>(fragment);
        }

        @Override
        public void run() {
            FootPlayerToolFragment fragment = mMyTimerFootPlayerToolFragmentWeakReference.get();
            if (fragment != null
                    && mHandler != null
                    && fragment.seekRefreshRunnable != null) {
                // The extra 100 ms delay means each refresh lands about 100 ms after the timer
                // fires.
                mHandler.postDelayed(fragment.seekRefreshRunnable, 100);
            }

        }
    }

    /**
     * Creates the Timer lazily and then schedules a new polling task through seekRefresh.
     */
    public void startLiveReplayTimer() {
        if (seekTimer == null) {
            seekTimer = new Timer();
        }
        seekRefresh();
    }

    /**
     * Cancels both the Timer and the pending task, then resets both labels to zero. Nulling
     * seekTimer lets a later start build a new Timer.
     */
    public void stopLiveReplayTimer() {
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
            seekTimer = null;
        }
        if (mSeekTimerTask != null) {
            mSeekTimerTask.cancel();
            mSeekTimerTask = null;
        }
        currentTimeText.setText("00:00:00");
        totalTimeText.setText("00:00:00");
    }

    /**
     * 更新直播回放进度条
     *
     * @param fpProgress 进度
     */
    public void updateVideoProgress(float fpProgress) {
        if ((fpProgress < 0) || (fpProgress > 1)) {
            return;
        }
        // Scales the fraction to the bar's integer range. For example, a max of 1000 and 0.25 give
        // 250, and any fraction is truncated.
        int mProgress = (int) (commonSeekBar.getMax() * fpProgress);
        if (!mVideoProgressTrackingTouch) {
            commonSeekBar.setProgress(mProgress);
        }
        // Reads position and duration from the presenter again for the labels, so playerPresenter
        // must be set. The only caller in this class checks it first.
        long curPosition = playerPresenter.getCurrentPosition();
        long duration = playerPresenter.getDuration();
        if (duration > 0 && curPosition <= duration) {
            currentTimeText.setText(DisplayUtils.formatTime(curPosition, 1));
            totalTimeText.setText(DisplayUtils.formatTime(duration, 1));
        }
    }

    /**
     * 注册时间轮询
     */
    public void seekRefresh() {
        // Initial delay 100 ms, then a fixed rate of one run every 1000 ms. Together with the
        // Handler's 100 ms delay, the first refresh comes about 200 ms after start and then
        // roughly every second. seekTimer must be non-null, which startLiveReplayTimer guarantees.
        mSeekTimerTask = new MyTimerTask(this);
        seekTimer.scheduleAtFixedRate(mSeekTimerTask, 100, 1000);
    }

    /**
     * Call before the fragment's view is created. setupViews casts the host activity and picks
     * which controls to show based on this value.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    private void setupViews(View view) {

        layoutPlayerControl = (RelativeLayout) view.findViewById(R.id.layout_replay_seekbar);
        imagePlay = (ImageView) view.findViewById(R.id.image_play);
        commonSeekBar = (SeekBar) view.findViewById(R.id.common_seek_bar);
        currentTimeText = (TextView) view.findViewById(R.id.current_time_text);
        totalTimeText = (TextView) view.findViewById(R.id.total_time_text);
        mChat = (ImageView) view.findViewById(R.id.iv_liveroom_chat);
        screenCaptrue = (ImageView) view.findViewById(R.id.iv_screem_capture);
        mShare = (ImageView) view.findViewById(R.id.iv_share);
        mGift = (ImageView) view.findViewById(R.id.iv_gift);
        // 注册监听事件
        mChat.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mGift.setOnClickListener(this);

        imagePlay.setOnClickListener(this);
        // Applies server-configured styles to the four toolbar icons before their visibility is
        // decided.
        switcherPlayerIcon(mChat, screenCaptrue, mShare, mGift);
        // In debug builds the capture button is always hidden. Otherwise it is shown only for live
        // mode on Android 5.0 (API 21) or later.
        if (!GlobalConfig.isDebug()) {
            if (playType == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                screenCaptrue.setVisibility(View.GONE);
            } else {
                screenCaptrue.setVisibility(View.VISIBLE);
                screenCaptrue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("ScreenCaptureUtil", "onClick");
                        UmengUtils.reportCustomEvent(getActivity(), "live_room_click_event", "type", "screen_capture");
                        long currentTime = System.currentTimeMillis();
                        // Ignores taps within 200 ms of the last accepted one. For example, taps
                        // at t and t+150 ms post only one CaptureScreen event, and lastTime moves
                        // only when an event is posted.
                        if (currentTime - lastTime > 200 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            EventBus.getDefault().post(new KsyunEventBus.CaptureScreen());
                            lastTime = currentTime;
                        }
                    }
                });
            }
        } else {
            screenCaptrue.setVisibility(View.GONE);
        }

        // The casts require the host activity to be LivePlayerNewActivity in live mode and
        // LivePlayerVideoActivity in replay mode; any other host throws ClassCastException.
        if (playType == 1) {
            mActivity = (LivePlayerNewActivity) this.mContext;
            layoutPlayerControl.setVisibility(View.GONE);
            imagePlay.setVisibility(View.GONE);
        } else if (playType == 2) {
            mActivity = (LivePlayerVideoActivity) this.mContext;
            mChat.setVisibility(View.GONE);
            mGift.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
            commonSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops polling from overwriting the thumb while it is being dragged.
                    mVideoProgressTrackingTouch = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mVideoProgressTrackingTouch = false;
                    int progress = seekBar.getProgress();
                    int max = seekBar.getMax();
                    if (progress < 0 || progress > max) {
                        return;
                    }
                    // Maps the released thumb back to a media position. For example, progress 500
                    // of max 1000 with a duration of 120000 seeks to 60000. The result is cast to
                    // int.
                    int curDuration = (int) (((float) progress / max) * playerPresenter.getDuration());
                    playerPresenter.seekTo(curDuration);

                }

            });
        }
        mChatFragment = new FootChatFragment();
        // The host must also be a BaseRoomActivity. The gift presenter comes from it rather than
        // being created here.
        giftPresenter = ((BaseRoomActivity) mContext).getGiftPresenter();
    }


    /**
     * Looks up each icon's module entry under the live player bottom page by tag. An icon without
     * an entry keeps the style from the inflated layout.
     */
    private void switcherPlayerIcon(ImageView mChat, ImageView screenShotView, ImageView shareView, ImageView mGift) {
        ModuleItem moduleItem = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1(
                "ksyapp://route/liveplayer/bottom", "ChatItem"
        );
        if (moduleItem != null) {
            KsyLog.d("UI_MODULE", moduleItem.getStyle().getIcon() + "");
            ImageViewSwitcher.changeCommonViewByStyle(mChat, moduleItem.getStyle());
        }
        ModuleItem moduleItemScreenShot = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1(
                "ksyapp://route/liveplayer/bottom", "ScreenShotItem"
        );
        if (moduleItemScreenShot != null) {
            KsyLog.d("UI_MODULE", moduleItemScreenShot.getStyle().getIcon() + "");
            ImageViewSwitcher.changeCommonViewByStyle(screenShotView, moduleItemScreenShot.getStyle());
        }

        ModuleItem moduleItemShare = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1(
                "ksyapp://route/liveplayer/bottom", "ShareItem"
        );
        if (moduleItemShare != null) {
            KsyLog.d("UI_MODULE", moduleItemShare.getStyle().getIcon() + "");
            ImageViewSwitcher.changeCommonViewByStyle(shareView, moduleItemShare.getStyle());
        }

        ModuleItem moduleItemGift = KsyunUIModule.getInstance().getModuleItemByPageUriAndTagLevel1(
                "ksyapp://route/liveplayer/bottom", "GiftItem"
        );
        if (moduleItemGift != null) {
            KsyLog.d("UI_MODULE", moduleItemGift.getStyle().getIcon() + "");
            ImageViewSwitcher.changeCommonViewByStyle(mGift, moduleItemGift.getStyle());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so click handlers and setupViews can cast it to the host activity types. It is
        // cleared again in onDetach.
        this.mContext = context;
    }

    /**
     * Clears the context, stops polling and removes the click listeners from chat, share, gift and
     * play, so later callbacks cannot reach a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        stopLiveReplayTimer();
        if (mActivity != null) {
            mActivity = null;
        }
        if (null != mChat) {
            mChat.setOnClickListener(null);
        }
        if (null != mShare) {
            mShare.setOnClickListener(null);
        }
        if (null != mGift) {
            mGift.setOnClickListener(null);
        }
        if (null != imagePlay) {
            imagePlay.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is paired: it starts here and ends in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_liveroom_chat:
                // Stops here when requestLogin returns true; otherwise the chat input is opened
                // through the room presenter.
                if(VisitorLoginManager.getInstance(getContext()).requestLogin(3)) {
                    return;
                }
                if (mContext == null) {
                    return;
                }
                if (((BaseRoomActivity) mContext).getRoomPresenter() != null) {
                    ((BaseRoomActivity) mContext).getRoomPresenter().switchFootStateFragment(0);
                }
                break;

            case R.id.iv_share:
                if (mContext == null) {
                    return;
                }
                if (((BaseRoomActivity) mContext).getRoomPresenter() != null) {
                    ((BaseRoomActivity) mContext).getRoomPresenter().viewShareWays();
                }
                break;
            case R.id.iv_gift:
                // Same login gate as chat, using its own request code.
                if(VisitorLoginManager.getInstance(getContext()).requestLogin(4)) {
                    return;
                }
                if (mContext != null && ((BaseRoomActivity) mContext).getRoomPresenter() != null) {
                    ((BaseRoomActivity) mContext).getRoomPresenter().viewGiftTypes();
                }
                LogUtil.i("BaseRoomActivity.getRoomOwnerIpenId()", "" + BaseRoomActivity.getRoomOwnerIpenId());
                break;
            case R.id.image_play:
                if (playerPresenter == null) {
                    return;
                }
                // Toggles playback and swaps the icon to show the action the next tap will
                // perform: the play icon while paused, the pause icon while playing.
                if (playerPresenter.isPlaying() && imagePlay != null) {
                    imagePlay.setImageResource(R.mipmap.ksyun_replay_play);
                    playerPresenter.pause();
                } else if (!playerPresenter.isPlaying() && imagePlay != null) {
                    imagePlay.setImageResource(R.mipmap.ksyun_replay_pause);
                    playerPresenter.start();
                }
                break;
            default:
                break;

        }
    }

    public void showHideShopView(boolean showView) {
    }


    @Override
    protected void onSoftKeyboardHide() {

    }

    @Override
    protected void onSoftKeyboardShow() {

    }

    /**
     * Once the soft keyboard has fully appeared, asks the room presenter to switch the footer
     * state, as the chat button does.
     */
    @Override
    protected void onSoftKeyboardShowOver() {
        if (mContext == null) {
            return;
        }
        ((BaseRoomActivity) mContext).getRoomPresenter().switchFootStateFragment(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("LIVE_ROOM_OOM", getClass().getSimpleName() + "===>onDestroy");
        // Repeats the timer teardown for cases where onDetach did not already run it, and
        // unregisters from EventBus.
        onDestroyEvent();
    }

    /**
     * Public so the host can release resources early. The null checks make repeated timer cleanup
     * a no-op.
     */
    public void onDestroyEvent() {
        LogUtil.d("LIVE_ROOM_OOM", getClass().getSimpleName() + "===>onDestroyEvent");
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
            seekTimer = null;
        }
        if (mSeekTimerTask != null) {
            mSeekTimerTask.cancel();
            mSeekTimerTask = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
