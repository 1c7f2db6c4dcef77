// Stand-in for the KSY player SDK (com.ksyun.media.player.KSYMediaPlayer): no decoder or renderer. Preparing resolves the
// source's host (a local file must exist) and measures it, then reports prepared; the first start reports the first video
// and audio frames; the play clock runs while started. Duration is unknown (0), as for a live stream.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

public class KSYMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            STOPPED = 6, END = 7;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final KSYMediaMeta mMeta = new KSYMediaMeta();
    private volatile int mState = IDLE;
    private String mPath;
    private Surface mSurface;
    private boolean mFirstFrameShown;
    private long mPositionMs;
    private long mStartedAt;
    private int mGeneration;

    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnInfoListener mOnInfo;
    private OnBufferingUpdateListener mOnBuffering;
    private OnErrorListener mOnError;
    private OnSeekCompleteListener mOnSeekComplete;

    public KSYMediaPlayer(Context context) {
    }

    @Override
    public synchronized void setDataSource(String path) throws IOException {
        if (mState != IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        mPath = path;
        mState = INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        final String path;
        final int generation;
        synchronized (this) {
            if (mState != INITIALIZED && mState != STOPPED) {
                throw new IllegalStateException("prepareAsync in state " + mState);
            }
            mState = PREPARING;
            path = mPath;
            generation = ++mGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = open(path);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (KSYMediaPlayer.this) {
                            if (generation != mGeneration || mState != PREPARING) {
                                return;
                            }
                            mState = ok ? PREPARED : IDLE;
                        }
                        if (ok) {
                            if (mOnBuffering != null) {
                                mOnBuffering.onBufferingUpdate(KSYMediaPlayer.this, 100);
                            }
                            if (mOnPrepared != null) {
                                mOnPrepared.onPrepared(KSYMediaPlayer.this);
                            }
                        } else if (mOnError != null) {
                            mOnError.onError(KSYMediaPlayer.this, MEDIA_ERROR_IO, 0);
                        }
                    }
                });
            }
        }, "ksy-player-prepare").start();
    }

    /** Looks the source up: a local file must exist; a network host is resolved (timed) when it can be. */
    private boolean open(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(scheme == null ? path : uri.getPath()).isFile();
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        long t0 = SystemClock.elapsedRealtime();
        try {
            InetAddress.getByName(host);
        } catch (IOException e) {
            // the picture comes from no real server here, so an unknown host does not stop playing
        }
        mMeta.mAnalyzeDnsTime = SystemClock.elapsedRealtime() - t0;
        return true;
    }

    @Override
    public void start() {
        boolean first;
        synchronized (this) {
            if (mState != PREPARED && mState != PAUSED && mState != STARTED) {
                return;
            }
            if (mState != STARTED) {
                mStartedAt = SystemClock.elapsedRealtime();
            }
            mState = STARTED;
            first = !mFirstFrameShown;
            mFirstFrameShown = true;
        }
        if (first) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfo != null) {
                        mOnInfo.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        mOnInfo.onInfo(KSYMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public synchronized void pause() {
        if (mState == STARTED) {
            mPositionMs = getCurrentPosition();
            mState = PAUSED;
        }
    }

    @Override
    public synchronized void stop() {
        if (mState == STARTED || mState == PAUSED || mState == PREPARED || mState == PREPARING) {
            mPositionMs = 0;
            mState = STOPPED;
            mGeneration++;
        }
    }

    @Override
    public synchronized void reset() {
        mGeneration++;
        mState = IDLE;
        mPath = null;
        mPositionMs = 0;
        mFirstFrameShown = false;
    }

    @Override
    public synchronized void release() {
        reset();
        mState = END;
        mSurface = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized boolean isPlaying() {
        return mState == STARTED;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return mState == STARTED ? mPositionMs + SystemClock.elapsedRealtime() - mStartedAt : mPositionMs;
    }

    @Override
    public long getDuration() {
        // Always 0 in this stub, whatever the source, while the SDK player gives the media's
        // length in milliseconds once it is known.
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        synchronized (this) {
            mPositionMs = Math.max(0, msec);
            mStartedAt = SystemClock.elapsedRealtime();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekComplete != null) {
                    mOnSeekComplete.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    /**
     * The surface is only stored. This stub draws nothing on it, while the SDK player renders
     * decoded video to it.
     */
    @Override
    public synchronized void setSurface(Surface surface) {
        mSurface = surface;
    }

    /** Timings of the last prepare. */
    public KSYMediaMeta getNetworkConnectionStatusInfo() {
        return mMeta;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPrepared = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        // The listener is kept but never called in this stub, because playback here never reaches
        // an end.
        mOnCompletion = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        mOnInfo = l;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBuffering = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        mOnError = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekComplete = l;
    }
}
