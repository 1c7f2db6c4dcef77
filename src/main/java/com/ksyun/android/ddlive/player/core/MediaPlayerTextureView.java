/*
 * Plays one stream onto this view's SurfaceTexture through a KSYMediaPlayer created on first use.
 * When the texture becomes available, a Surface is wrapped around it, attached to any existing
 * player, and reported to the host through onReady. setVideoPath then creates or resets the player
 * and starts an asynchronous prepare. Listeners set on the view are stored and also pushed to a
 * live player, so they survive player re-creation. Screen-off and page-pause events pause playback
 * and record that in mPausedBySystem. A later resume event restarts playback unless the user
 * paused.
 */
package com.ksyun.android.ddlive.player.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.player.callback.PlayConfig;
import com.ksyun.android.ddlive.player.callback.PlayStateListener;
import com.ksyun.android.ddlive.player.callback.PlayerReadyListener;
import com.ksyun.android.ddlive.player.callback.PowerStateListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

/**
 * 在TextureView上播放一路流：画面可用时通知宿主(onReady)，宿主设置地址后准备并播放；
 * 熄屏、退到后台时暂停，回来后继续
 */
public class MediaPlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener,
        PowerStateListener {
    protected static final String TAG = "MediaPlayerTextureView";

    // 电源状态：0 熄屏，1 亮屏，2 解锁，3 页面恢复，4 页面暂停
    private static final int POWER_SCREEN_OFF = 0;
    /**
     * States 1 and 2 have no named constant; onPowerState treats every value from 1 through
     * POWER_HOST_RESUME the same way.
     */
    private static final int POWER_HOST_RESUME = 3;
    private static final int POWER_HOST_PAUSE = 4;

    public interface OnVideoComingToShowListener {
        void onVideoComingToShow();
    }

    /** 为true时，下一次准备完成后不自动开始播放(只跳过一次) */
    public boolean lastPaused;

    /**
     * Null until the first setVideoPath and again after releasePlayer. Methods that use it either
     * check for null or create it first.
     */
    protected KSYMediaPlayer mMediaPlayer;
    protected String mPath;
    /**
     * Exists only while the SurfaceTexture is alive. It is created in onSurfaceTextureAvailable
     * and released in onSurfaceTextureDestroyed or by releasePlayer(true).
     */
    private Surface mSurface;
    /**
     * Set only when a power event pauses a stream that is playing, and cleared by startPlay. It
     * lets onHostResume restart only what the system paused.
     */
    private boolean mPausedBySystem;
    /**
     * One-shot flag that the next onSizeChanged consumes.
     */
    private boolean mNeedMatrixTransform;
    private int mTargetOrientation;

    protected PlayerReadyListener mReadyListener;
    private OnVideoComingToShowListener mComingToShowListener;
    private PlayStateListener mController;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public MediaPlayerTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public MediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Installed on every player in place of the host's info listener, so that rendering-start is
     * reported to OnVideoComingToShowListener first. The host listener is then called and its
     * answer returned.
     */
    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mComingToShowListener != null) {
                mComingToShowListener.onVideoComingToShow();
            }
            // With no host info listener, the event is reported as not handled (false).
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    /**
     * Logs the current PlayConfig values and wires whichever listeners were set before the player
     * existed.
     */
    private KSYMediaPlayer createPlayer() {
        PlayConfig config = PlayConfig.getInstance();
        KsyLog.d(TAG, "create player, autoBuffer = " + config.isAutoBuffer() + ", renderMode = "
                + config.getRenderMode() + ", logLevel = " + config.getLogLevel());
        KSYMediaPlayer player = new KSYMediaPlayer(getContext());
        player.setOnPreparedListener(mOnPreparedListener);
        player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        player.setOnCompletionListener(mOnCompletionListener);
        player.setOnInfoListener(mInfoListener);
        player.setOnErrorListener(mOnErrorListener);
        player.setOnSeekCompleteListener(mOnSeekCompleteListener);
        // If the texture was ready before the first path was set, the stored surface is attached
        // here; otherwise onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        return player;
    }

    /** 播放一个新地址 */
    public void setVideoPath(String path) {
        mPath = path;
        // An existing player is reset and reused rather than created anew.
        if (mMediaPlayer == null) {
            mMediaPlayer = createPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(path);
            // prepareAsync returns at once, and preparation finishes later on the player's side.
            // The controller is told that preparing has begun.
            mMediaPlayer.prepareAsync();
            if (mController != null) {
                mController.onVideoPreparing();
            }
        } catch (IOException e) {
            // A bad path is reported through the host's error listener as MEDIA_ERROR_IO with
            // extra 0, the same channel that player errors use.
            KsyLog.e(TAG, "setDataSource failed: " + path);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_IO, 0);
            }
        }
    }

    /**
     * Behaves exactly like setVideoPath.
     */
    public void resetVideoPath(String path) {
        setVideoPath(path);
    }

    /** 用原地址重新连接 */
    public void resetAndReconnect() {
        // Does nothing if no path was ever set. Otherwise it replays the stored path through the
        // full reset and prepare sequence.
        if (mPath != null) {
            setVideoPath(mPath);
        }
    }

    public void startPlay() {
        // Clears both pause flags, so neither a user pause nor a system pause is remembered once
        // playback resumes.
        lastPaused = false;
        mPausedBySystem = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (mController != null) {
                mController.onPlay();
            }
        }
    }

    public void pausePlay() {
        // Recorded even if nothing is playing, so a later onHostResume will not restart playback.
        lastPaused = true;
        pauseInternal();
    }

    private void pauseInternal() {
        // Pauses and notifies the controller only when actually playing, so repeated pauses do not
        // send repeated onPause calls.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mController != null) {
                mController.onPause();
            }
        }
    }

    /**
     * @param releaseSurface 同时释放画面
     */
    public void releasePlayer(boolean releaseSurface) {
        // With releaseSurface false the surface is kept, so createPlayer attaches it at once to
        // the player made by the next setVideoPath.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (releaseSurface && mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void seekToPosition(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 without a player. The player's long millisecond value is cast to int, so
        // values beyond Integer.MAX_VALUE (about 24.8 days) wrap.
        return mMediaPlayer == null ? 0 : (int) mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mMediaPlayer == null ? 0 : (int) mMediaPlayer.getDuration();
    }

    public boolean isVideoPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public KSYMediaMeta getNetworkConnectionStatusInfo() {
        // Null when no player exists.
        return mMediaPlayer == null ? null : mMediaPlayer.getNetworkConnectionStatusInfo();
    }

    /** 页面回到前台：被系统暂停的播放继续 */
    public void onHostResume() {
        // Restarts only when three things hold: a power event paused playback, the user has not
        // paused, and a player still exists.
        if (mPausedBySystem && !lastPaused && mMediaPlayer != null) {
            startPlay();
        }
    }

    @Override
    public void onPowerState(int state) {
        // Screen-off and page-pause mark and pause only a playing stream, so a stream that was
        // already paused stays paused on resume. Example: playing, then screen off (0), leaves it
        // paused with mPausedBySystem true; unlock (2) then restarts it through onHostResume.
        if (state == POWER_SCREEN_OFF || state == POWER_HOST_PAUSE) {
            if (isVideoPlaying()) {
                mPausedBySystem = true;
                pauseInternal();
            }
        } else if (state > POWER_SCREEN_OFF && state <= POWER_HOST_RESUME) {
            onHostResume();
        }
    }

    public void setNeedMatrixTransform(boolean need) {
        mNeedMatrixTransform = need;
    }

    /** 屏幕方向变化后，下一次尺寸变化时把画面变换复位以铺满新的方向 */
    public void setTargetOrientation(int orientation) {
        mTargetOrientation = orientation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resets the transform to identity once per setNeedMatrixTransform(true);
        // mTargetOrientation is only logged.
        if (mNeedMatrixTransform) {
            mNeedMatrixTransform = false;
            KsyLog.d(TAG, "reset transform for orientation " + mTargetOrientation);
            setTransform(new Matrix());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the new texture and attaches it to a player that was created before the view was
        // laid out.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // The host is notified after mSurface is set, so a player it creates next picks the
        // surface up in createPlayer.
        if (mReadyListener != null) {
            mReadyListener.onReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the player before releasing the Surface, so the player no longer renders into a
        // released surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void setOnTextureViewReadyListener(PlayerReadyListener listener) {
        mReadyListener = listener;
    }

    public void setOnVideoComingToShowListener(OnVideoComingToShowListener listener) {
        mComingToShowListener = listener;
    }

    public void setMediaPlayerController(PlayStateListener controller) {
        mController = controller;
    }

    /**
     * Each listener setter stores the listener for future players and also applies it to the
     * current one.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(l);
        }
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener(l);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(l);
        }
    }

    /**
     * Only stored, because the player always uses mInfoListener, which forwards to this listener.
     */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(l);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnSeekCompleteListener(l);
        }
    }
}
