/*
 * Drives a stream player on behalf of one of three player screens. An init overload binds the
 * screen and a PhoneLiveMediaPlayerTextureView, sets PlayConfig, attaches playback callbacks and a
 * screen on/off receiver, and reads window traits. Playback calls from the view layer are passed
 * straight to the texture view, while the attached callbacks report preparation, first frames,
 * errors and completion back through mMvpView, the screens and an optional PlayerEventListener.
 * Host pause/resume and screen power broadcasts become integer codes for the texture view, which
 * is also the power listener, and onDestroy must run last to cancel the polling timer, unregister
 * everything and release the player.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.player.callback.PlayStateListener;
import com.ksyun.android.ddlive.player.callback.PowerStateListener;
import com.ksyun.android.ddlive.player.callback.DisplayUtils;
import com.ksyun.android.ddlive.player.callback.PlayerReadyListener;
import com.ksyun.android.ddlive.player.callback.PlayConfig;
import com.ksyun.android.ddlive.player.callback.PlayerEventListener;
import com.ksyun.android.ddlive.player.callback.PlayerSessionHelper;
import com.ksyun.android.ddlive.player.core.MediaPlayerTextureView;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.protocol.apiImp.RoomApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.LivePlayerContract;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen references are set only through init, and most methods dereference mTextureVideoView
 * without a check, so an init overload must run before any playback call.
 */
public class PlayerPresenter implements PowerStateListener,
        LivePlayerContract.PlayerPresenter {

    public static final String PLAYER_TAG = "player";
    private LivePlayerVideoActivity mLivePlayerVideoActivity;

    private LivePlayerContract.PlayerViews mMvpView;
    private LivePlayerActivity mLivePlayerActivity;

    private LivePlayerNewActivity mLivePlayerNewActivity;

    private PhoneLiveMediaPlayerTextureView mTextureVideoView;
    private PowerStateListener powerStateListener;
    private PlayerEventListener mPlayerStatusListener;
    /**
     * True between onResume and onPause; the screen on/off receiver ignores every broadcast while
     * it is false.
     */
    private boolean isAppShown;
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    private boolean mDeviceNaturalOrientationLandscape;
    private PlayConfig playConfig = PlayConfig.getInstance();
    private OrientationEventListener mOrientationEventListener;
    /**
     * -2 means no sensor reading yet and -1 means the angle was unknown or the listener was
     * disabled; otherwise it holds 0, 90, 180 or 270 from convertAngle2Orientation. Being
     * volatile, a write is visible to any thread that reads it.
     */
    private volatile int mScreenOrientation = -2;
    /**
     * Set by the completion callback so a later onPrepared does not auto-start; cleared again in
     * onDestroy.
     */
    private boolean mIsComplete;//是否播放完毕
    private boolean mCanLayoutSystemUI;//是否可以隐藏虚拟按键
    private boolean mDeviceNavigationBarExist;//是否安装了虚拟按键
    private String mUrl;
    /**
     * The view must be non-null when an init overload runs, because getEnvironmentInfo reads its
     * window.
     */
    public PlayerPresenter(LivePlayerContract.PlayerViews view) {
        mMvpView = view;
    }

    /**
     * Set true by onPrepared and never reset in this class.
     */
    private boolean mVideoReady = false;//判断是否可以播放
    //虚拟按键的类型
    private int mDeviceNavigationType = 0;
    /**
     * Each overload stores its screen before initTextureVideoView, because registerPowerReceiver
     * registers only with a screen field that is already set. Calling more than one overload on
     * the same presenter leaves several screens set.
     */
    @Override
    public void init(LivePlayerActivity activity, PhoneLiveMediaPlayerTextureView textureVideoView) {
        mTextureVideoView = textureVideoView;
        mLivePlayerActivity = activity;
        initPlayerConfig();
        initTextureVideoView();
        getEnvironmentInfo();
    }

    @Override
    public void init(LivePlayerNewActivity livePlayerNewActivity, PhoneLiveMediaPlayerTextureView textureVideoView) {
        mTextureVideoView = textureVideoView;
        mLivePlayerNewActivity = livePlayerNewActivity;
        mRoomApi = new RoomApi();
        initPlayerConfig();
        initTextureVideoView();
        getEnvironmentInfo();
    }

    @Override
    public void init(LivePlayerVideoActivity mLivePlayerVideoActivity, PhoneLiveMediaPlayerTextureView textureVideoView) {
        mTextureVideoView = textureVideoView;
        this.mLivePlayerVideoActivity = mLivePlayerVideoActivity;
        initPlayerConfig();
        initTextureVideoView();
        getEnvironmentInfo();
    }

    private RoomApi mRoomApi;
    @Override
    public void checkAnchorManResume() {
        // The first run is after one second, then once a second, until MyTimerTask sees the video
        // playing and cancels the timer.
        mTimer = new Timer();
        mTimerTask = new MyTimerTask(this);
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    public int getCurrentPosition() {
        return mTextureVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mTextureVideoView.getDuration();
    }

    @Override
    public void liveOver() {
    }

    @Override
    public void onDestroy() {
        // The timer is stopped and the view reference dropped first, so the callbacks that check
        // mMvpView do nothing from here on.
        mIsComplete = false;
        //如果定时器没有执行，则取消
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mMvpView != null) {
            mMvpView = null;
        }
        // The receiver is unregistered while the screen fields are still set, since
        // unregisterPowerReceiver reaches the screens through them; mLivePlayerNewActivity is
        // cleared only afterwards.
        unregisterPowerReceiver();
        unregisterPlayerListener();
        // The player is released after unregisterPlayerListener has detached its callbacks.
        mTextureVideoView.releasePlayer(true);
        // Pairs with startSession in onResume.
        PlayerSessionHelper.stopSession();
        if (mLivePlayerNewActivity != null) {
            mLivePlayerNewActivity = null;
        }
        KsyLog.d(PLAYER_TAG, "MediaPlayerView live  onDestroy....");
    }

    @Override
    public void onEndLive() {
        if (mMvpView != null) {
            mMvpView.showEndLiveDialog();
        }
    }

    @Override
    public void onPause() {
        // Code 4 is sent to the texture view on pause and 3 on resume; clearing isAppShown first
        // makes the power receiver ignore broadcasts until the next onResume.
        isAppShown = false;
        KsyLog.i(PLAYER_TAG, "PlayView OnPause");
        if (powerStateListener != null) {
            powerStateListener.onPowerState(4);
        }
    }

    @Override
    public void onPowerState(int state) {
        if (powerStateListener != null) {
            powerStateListener.onPowerState(state);
        }
    }

    @Override
    public void onResume() {
        // The texture view hears of the resume before isAppShown is set and code 3 is sent. A
        // session is started on every resume and stopped in onCompletion and onDestroy.
        mTextureVideoView.onHostResume();
        isAppShown = true;
        KsyLog.i(PLAYER_TAG, "PlayView onResume");
        if (powerStateListener != null)
            powerStateListener.onPowerState(3);

        PlayerSessionHelper.startSession(KsyunLiveClient.sApplicationContext);
    }

    @Override
    public void pause() {
        mTextureVideoView.pausePlay();
    }

    @Override
    public void reconnect() {
        // Replays the last URL given to setVideoUrl or resetVideoUrl, but only through a screen
        // that is set and for which Utils.isAppForeGround returns true. With no URL recorded
        // nothing happens, and a presenter initialised once has one screen set, so the URL is
        // applied at most once.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mLivePlayerActivity != null && Utils.isAppForeGround(mLivePlayerActivity)) {
                setVideoUrl(mUrl);
            }
            if (mLivePlayerVideoActivity != null && Utils.isAppForeGround(mLivePlayerVideoActivity)) {
                setVideoUrl(mUrl);
            }
            if (mLivePlayerNewActivity != null && Utils.isAppForeGround(mLivePlayerNewActivity)) {
                setVideoUrl(mUrl);
            }
        }
    }

    @Override
    public void release() {
        mTextureVideoView.releasePlayer(true);
    }

    @Override
    public void resetAndConnect() {
        mTextureVideoView.resetAndReconnect();
    }

    @Override
    public void resetVideoUrl(String url) {
        // Recorded before the null check so reconnect can still use it; unlike setVideoUrl, this
        // tolerates a null texture view.
        mUrl = url;
        if (mTextureVideoView != null) {//播放器不为null时才执行该方法
            mTextureVideoView.resetVideoPath(url);
        }
    }

    @Override
    public void seekTo(long progress) {
        mTextureVideoView.seekToPosition(progress);
    }

    @Override
    public void setVideoUrl(String url) {
        // mUrl keeps the latest URL for reconnect.
        mUrl = url;
        mTextureVideoView.setVideoPath(url);
    }

    @Override
    public void start() {
        mTextureVideoView.startPlay();
    }

    /**
     * 获取虚拟按键的存在形式，是否是横屏
     */
    private void getEnvironmentInfo() {
        // Reads the window of mMvpView, so it must run while the view is set.
        // mDeviceNaturalOrientationLandscape becomes true when getOrientation returns 1, and
        // convertAngle2Orientation shifts its mapping by it.
        mDeviceNavigationBarExist = DisplayUtils.hasNavigationBar(mMvpView.getWindow());
        mDeviceNaturalOrientationLandscape = DisplayUtils.getOrientation(mMvpView.getWindow())
                == 1;
        mCanLayoutSystemUI = Build.VERSION.SDK_INT >= 16;
    }

    public boolean isComeBackFromShare() {
        return mTextureVideoView.isComeBackFromShare();
    }

    @Override
    public boolean isPlaying() {
        return mTextureVideoView.isVideoPlaying();
    }

    public PhoneLiveMediaPlayerTextureView getmTextureVideoView() {
        return mTextureVideoView;
    }

    /**
     * Creates the sensor listener at most once per presenter; a null context or an existing
     * listener makes this a no-op. The listener is enabled only if the device can detect
     * orientation.
     */
    private void initOrientationEventListener(Context context) {
        if (context != null && mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(context,
                    SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int rotation) {
                    // The previous value is kept so a rotation is acted on only when the quadrant
                    // changes. The first reading after creation only primes mScreenOrientation
                    // because the old value is -2, readings of -1 are ignored, and nothing happens
                    // while system auto-rotate is off.
                    int cacheScreenOrientation = mScreenOrientation;
                    mScreenOrientation = convertAngle2Orientation(rotation);
                    if (cacheScreenOrientation != -2 && mScreenOrientation != -2 && mScreenOrientation != -1
                            && cacheScreenOrientation != mScreenOrientation
                            && DisplayUtils.isAutoRotationOn(KsyunLiveClient.sApplicationContext)) {
                        // 270 and 90 request landscape variants and 0 requests portrait; 180
                        // passes the checks but matches neither branch, so an upside-down reading
                        // never rotates the screen.
                        if (mScreenOrientation == 270// landscape
                                || mScreenOrientation == 90) {
                            KsyLog.i(PLAYER_TAG, "Accurate ScreenOrientation = " + mScreenOrientation);
                            // The matrix transform is flagged on the view before the new
                            // orientation is requested.
                            mTextureVideoView.setNeedMatrixTransform(true);
                            doScreenOrientationRotate(mScreenOrientation);
                        } else if (mScreenOrientation == 0) {//portrait
                            KsyLog.i(PLAYER_TAG, "Accurate ScreenOrientation = " + mScreenOrientation);
                            mTextureVideoView.setNeedMatrixTransform(true);
                            doScreenOrientationRotate(mScreenOrientation);
                        }
                    }
                }
            };
            enableOrientationEventListener();
        }
    }

    /**
     * Maps a sensor angle in degrees to one of four quadrants centred on 0, 90, 180 and 270,
     * shifted a quarter turn when the natural orientation is landscape. For example, 100 on a
     * natural-portrait device lies in 45..134 and gives 90, while on a natural-landscape device it
     * gives 0. An angle outside 0..359, such as the -1 OrientationEventListener reports when the
     * device lies flat, leaves the result at -1.
     */
    private int convertAngle2Orientation(int rotation) {
        int result = -1;
        if ((315 <= rotation && rotation <= 359) || (0 <= rotation && rotation < 45)) {
            result = mDeviceNaturalOrientationLandscape ? 270 : 0;
        } else if (45 <= rotation && rotation < 135) {
            result = mDeviceNaturalOrientationLandscape ? 0 : 90;
        } else if (135 <= rotation && rotation < 225) {
            result = mDeviceNaturalOrientationLandscape ? 90 : 180;
        } else if (225 <= rotation && rotation < 315) {
            result = mDeviceNaturalOrientationLandscape ? 180 : 270;
        }
        return result;
    }

    private void doScreenOrientationRotate(int orientation) {
        // The texture view gets the field mScreenOrientation rather than the argument; the callers
        // in this class pass that same field.
        mTextureVideoView.setTargetOrientation(mScreenOrientation);
        switch (orientation) {
            case 0://portrait
                mMvpView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 90://inverse landscape
                mMvpView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 180://inverse portrait
                mMvpView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 270://landscape
                mMvpView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // Any other value, such as -1 or -2, leaves the requested orientation unchanged.
            default:
                break;
        }
    }

    private void disableOrientationEventListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            // After re-enabling, the first reading is compared against -1, which is neither -2 nor
            // a real quadrant, so that reading can trigger a rotation at once.
            mScreenOrientation = -1;
        }
    }

    private void enableOrientationEventListener() {
        if ((mOrientationEventListener != null) && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    private void initPlayerConfig() {
        // Autobuffer is on and log level 4 in both builds; only the render mode differs, 0 in
        // debug builds and 2 otherwise.
        if (GlobalConfig.isDebug()) {
            setPlayConfig(true, 0, 4);
        } else {
            setPlayConfig(true, 2, 4);
        }
    }

    private void initTextureVideoView() {
        // Without a texture view nothing is attached and the power receiver is never registered.
        // The texture view becomes the power listener, so the codes from onPause, onResume and the
        // receiver reach it.
        if (mTextureVideoView != null) {
            mTextureVideoView.setOnTextureViewReadyListener(mOnTextureViewReadyListener);
            mTextureVideoView.setOnVideoComingToShowListener(mOnVideoComingToShowListener);
            mTextureVideoView.setOnPreparedListener(mOnPreparedListener);
            mTextureVideoView.setOnBufferingUpdateListener(mOnPlaybackBufferingUpdateListener);
            mTextureVideoView.setOnCompletionListener(mOnCompletionListener);
            mTextureVideoView.setOnInfoListener(mOnInfoListener);
            mTextureVideoView.setOnErrorListener(mOnErrorListener);
            mTextureVideoView.setMediaPlayerController(mMediaPlayerPlus);
            mTextureVideoView.setFocusable(false);
            registerPowerReceiver();
            setPowerStateListener(mTextureVideoView);
        }
    }

    public void reloadAnchorLiveUrl(final int retryTimes) {
        mTextureVideoView.setNeedRefetchPlayStreamUrl(true);
    }

    public void setComeBackFromShare(boolean comeBack) {
        mTextureVideoView.setComeBackFromShare(comeBack);
    }


    /**
     * Writes to the object taken from PlayConfig.getInstance() at construction; initPlayerConfig
     * calls this during each init.
     */
    public void setPlayConfig(boolean autoBuffer, int renderMode, int logLevel) {
        playConfig.setAutoBuffer(autoBuffer);
        playConfig.setRenderMode(renderMode);
        playConfig.setLogLevel(logLevel);
    }

    /**
     * Optional; every callback checks it for null, so events that arrive before it is set are
     * dropped.
     */
    public void setPlayerStatusListener(PlayerEventListener l) {
        mPlayerStatusListener = l;
    }

    @Override
    public void setTextureViewVisibility(int visibility) {
        mTextureVideoView.setVisibility(visibility);
    }

    private void setPowerStateListener(PowerStateListener l) {
        powerStateListener = l;
    }

    /**
     * Starts playback on each prepare unless the stream has completed or the view's lastPaused
     * flag is set. That flag is cleared here, so only one prepare is skipped per pause, and the
     * status listener is told of preparation in every case.
     */
    IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (!mIsComplete) {
                if (!mTextureVideoView.lastPaused) {
                    mTextureVideoView.startPlay();
                } else {
                    KsyLog.i(PLAYER_TAG, "mOnPreparedListener ingore start for last paused state");
                    mTextureVideoView.lastPaused = false;
                }
            }
            mVideoReady = true;
            if (mPlayerStatusListener != null) {
                mPlayerStatusListener.onPlayerPrepared();
            }
        }
    };
    /**
     * Marks completion so later prepares do not auto-start; only LivePlayerVideoActivity is
     * notified, and the session is stopped.
     */
    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mIsComplete = true;
            if (mLivePlayerVideoActivity != null) {
                mLivePlayerVideoActivity.liveOver();
            }
            PlayerSessionHelper.stopSession();
        }
    };

    IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // Only two info codes are forwarded; at the first video frame the connection status
            // metadata is read from the view and passed on with it. Every code is reported as
            // handled by returning true.
            switch (arg1) {
                case 10002://第一帧音频
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener.onPlayerFirstAudioFrame();
                    }
                    break;
                case 3://第一帧视频
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener.onPlayerFirstVideoFrame();
                        KSYMediaMeta meta = mTextureVideoView.getNetworkConnectionStatusInfo();
                        mPlayerStatusListener.onPlayerConnectionStatus(meta);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    IMediaPlayer.OnBufferingUpdateListener mOnPlaybackBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };

    IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // The status listener gets no details; what and extra reach only the log.
            if (mPlayerStatusListener != null) {
                mPlayerStatusListener.onPlayerError();
            }
            KsyLog.e(PLAYER_TAG, "OnErrorListener , what = " + what + ", extra = " + extra);
            return true;
        }
    };
    /**
     * No-op controller handed to the texture view in initTextureVideoView and detached in
     * unregisterPlayerListener.
     */
    private PlayStateListener mMediaPlayerPlus = new PlayStateListener() {

        @Override
        public void onPause() {
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onVideoPreparing() {
        }

    };

    /**
     * Holds the presenter weakly so a pending timer does not keep it, and through it the screens,
     * from being collected; once the reference is cleared, each run does nothing.
     */
    private static class MyTimerTask extends TimerTask {

        private final WeakReference<PlayerPresenter> mPlayerPresenterWeakReference;

        public MyTimerTask(PlayerPresenter presenter) {
            mPlayerPresenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            PlayerPresenter presenter = mPlayerPresenterWeakReference.get();
            if (presenter != null) {
                // Runs on the Timer's own thread. Once playback is seen, the pause overlay is
                // hidden on the regular and new screens, and the whole timer, not just this task,
                // is cancelled, so this happens once.
                if (presenter.mTextureVideoView.isVideoPlaying()) {
                    if (presenter.mLivePlayerActivity != null) {
                        presenter.mLivePlayerActivity.hideAnchorManPauseUi();
                    }
                    if (presenter.mLivePlayerNewActivity != null) {
                        presenter.mLivePlayerNewActivity.hideAnchorManPauseUi();
                    }
                    Timer timer = presenter.mTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
    }

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Broadcasts are ignored while the app is not shown. Screen off always sends 0, while
            // screen on sends 1 and unlock sends 2, each only if this app owns the top task.
            if (!isAppShown) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                KsyLog.i(PLAYER_TAG, "screen off");
                if (powerStateListener != null) {

                    powerStateListener.onPowerState(0);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                KsyLog.i(PLAYER_TAG, "screen on");
                if ((powerStateListener != null) && isAppOnForeground()) {
                    powerStateListener.onPowerState(1);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isAppOnForeground()) {
                    powerStateListener.onPowerState(2);
                }
            }
        }
    };

    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) KsyunLiveClient.sApplicationContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Looks only at the top running task and compares its package with this application's; an
        // empty package or one from any other app gives false.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        String topPackageName = appProcesses.get(0).topActivity.getPackageName();

        if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(KsyunLiveClient.sApplicationContext.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    private void registerPowerReceiver() {
        // Listen for screen off/on and unlock events
        IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        batIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        batIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered with each screen field that is set, so with one init it is registered once;
        // unregisterPowerReceiver undoes this during onDestroy.
        if (mLivePlayerActivity != null) {
            mLivePlayerActivity.registerReceiver(mBatInfoReceiver, batIntentFilter);
        }
        if (mLivePlayerVideoActivity != null) {
            mLivePlayerVideoActivity.registerReceiver(mBatInfoReceiver, batIntentFilter);
        }
        if (mLivePlayerNewActivity != null) {
            mLivePlayerNewActivity.registerReceiver(mBatInfoReceiver, batIntentFilter);
        }
    }

    /**
     * Detaches each callback from the view and nulls its field, so a later initTextureVideoView
     * would attach nulls. Each field is checked first, so a repeated call skips the steps already
     * done.
     */
    private void unregisterPlayerListener() {
        if (mOnTextureViewReadyListener != null) {
            mTextureVideoView.setOnTextureViewReadyListener(null);
            mOnTextureViewReadyListener = null;
        }

        if (mOnVideoComingToShowListener != null) {
            mTextureVideoView.setOnVideoComingToShowListener(null);
            mOnVideoComingToShowListener = null;
        }

        if (mOnPreparedListener != null) {
            mTextureVideoView.setOnPreparedListener(null);
            mOnPreparedListener = null;
        }

        if (mOnPlaybackBufferingUpdateListener != null) {
            mTextureVideoView.setOnBufferingUpdateListener(null);
            mOnPlaybackBufferingUpdateListener = null;
        }

        if (mOnCompletionListener != null) {
            mTextureVideoView.setOnCompletionListener(null);
            mOnCompletionListener = null;
        }

        if (mOnInfoListener != null) {
            mTextureVideoView.setOnInfoListener(null);
            mOnInfoListener = null;
        }

        if (mOnErrorListener != null) {
            mTextureVideoView.setOnErrorListener(null);
            mOnErrorListener = null;
        }

        if (mMediaPlayerPlus != null) {
            mTextureVideoView.setMediaPlayerController(null);
            mMediaPlayerPlus = null;
        }

        if (mTextureVideoView != null) {
            mTextureVideoView.setOnSeekCompleteListener(null);
        }
    }

    private void unregisterPowerReceiver() {
        if (mLivePlayerActivity != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver not registered
            // with that context, so each attempt is caught and logged and onDestroy carries on.
            try {
                mLivePlayerActivity.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
                KsyLog.e(PLAYER_TAG, "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
            }
        }
        if (mLivePlayerVideoActivity != null) {
            try {
                mLivePlayerVideoActivity.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
                KsyLog.e(PLAYER_TAG, "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
            }
        }
        if (mLivePlayerNewActivity != null) {
            try {
                mLivePlayerNewActivity.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
                KsyLog.e(PLAYER_TAG, "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
            }
        }
        // With the listener cleared, the power codes sent by onPause, onResume and onPowerState
        // are dropped.
        setPowerStateListener(null);
    }

    /**
     * Relays texture view readiness, URL resets and restarts to the view layer; each is skipped
     * once onDestroy has cleared mMvpView.
     */
    private PlayerReadyListener mOnTextureViewReadyListener = new PlayerReadyListener() {
        @Override
        public void onReady() {
            if (mMvpView != null) {
                mMvpView.onTextureViewPrepareReady();
            }
        }

        @Override
        public void onResetPlayUrl() {
            if (mMvpView != null) {
                mMvpView.onResetPlayUrl();
            }
        }

        public void onRestart() {
            if (mMvpView != null) {
                mMvpView.onTextureRestart();
            }
        }
    };

    /**
     * Empty handler, attached in initTextureVideoView and detached in unregisterPlayerListener.
     */
    private MediaPlayerTextureView.OnVideoComingToShowListener mOnVideoComingToShowListener = new MediaPlayerTextureView.OnVideoComingToShowListener() {
        public void onVideoComingToShow() {

        }
    };

}
