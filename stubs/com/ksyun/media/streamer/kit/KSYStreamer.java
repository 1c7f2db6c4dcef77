// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.kit.KSYStreamer): no encoder or RTMP push here. The preview
// opens the camera (info 1000 when done, error -2002 when it cannot); a stream with an rtmp:// url opens at once (info 0)
// and counts the bytes its bit rates would have sent; another url fails to connect (error -1006); no url does not start.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;
    public static final int KSY_STREAMER_CAMERA_INIT_DONE = 1000;
    public static final int KSY_STREAMER_ERROR_CONNECT_FAILED = -1006;
    public static final int KSY_STREAMER_CAMERA_ERROR_START_FAILED = -2002;

    protected final Context mContext;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final GLRender mGLRender = new GLRender();
    private final ImgTexFilterMgt mFilterMgt = new ImgTexFilterMgt();
    private final CameraCapture mCameraCapture = new CameraCapture();
    private OnInfoListener mInfoListener;
    private OnErrorListener mErrorListener;

    private String mUrl;
    private float mPreviewFps = 15;
    private float mTargetFps = 15;
    private int mVideoBitrate = 800 * 1000;
    private int mMaxVideoBitrate = 800 * 1000;
    private int mMinVideoBitrate = 200 * 1000;
    private int mAudioBitrate = 48 * 1000;
    private int mAudioSampleRate = 44100;
    private int mPreviewResolution;
    private int mTargetResolution;
    private int mEncodeMethod = 3;
    private int mRotateDegrees;
    private float mIFrameInterval = 3;
    private boolean mStatModule = true;
    private boolean mDebug;
    private boolean mFrontMirror;
    private boolean mMuteAudio;
    private boolean mAudioPreview;
    private boolean mPreviewing;
    private boolean mPaused;
    private boolean mStreaming;
    private long mStreamStart;
    private long mSentMs;
    private String mLogoPath;
    private boolean mTimeMark;

    public KSYStreamer(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPreviewFps(float fps) {
        mPreviewFps = fps;
    }

    public void setTargetFps(float fps) {
        mTargetFps = fps;
    }

    public void setVideoBitrate(int initBitrate, int maxBitrate, int minBitrate) {
        mVideoBitrate = initBitrate;
        mMaxVideoBitrate = maxBitrate;
        mMinVideoBitrate = minBitrate;
    }

    public void setAudioBitrate(int bitrate) {
        mAudioBitrate = bitrate;
    }

    public void setAudioSampleRate(int sampleRate) {
        mAudioSampleRate = sampleRate;
    }

    /**
     * Preview and target resolution, encode method, rotation and I-frame interval are only stored.
     * Nothing is captured or encoded with them in this stub.
     */
    public void setPreviewResolution(int resolution) {
        mPreviewResolution = resolution;
    }

    public void setTargetResolution(int resolution) {
        mTargetResolution = resolution;
    }

    public void setEncodeMethod(int method) {
        mEncodeMethod = method;
    }

    public void setRotateDegrees(int degrees) {
        mRotateDegrees = degrees;
    }

    public void setIFrameInterval(float seconds) {
        mIFrameInterval = seconds;
    }

    public void setEnableStreamStatModule(boolean enable) {
        mStatModule = enable;
    }

    public void enableDebugLog(boolean enable) {
        mDebug = enable;
    }

    public void setFrontCameraMirror(boolean mirror) {
        mFrontMirror = mirror;
    }

    /**
     * Muting only drops the audio bit rate from getUploadedKBytes here, since no audio is sent at
     * all.
     */
    public void setMuteAudio(boolean mute) {
        mMuteAudio = mute;
    }

    public void setEnableAudioPreview(boolean enable) {
        mAudioPreview = enable;
    }

    public void setDisplayPreview(View view) {
        mGLRender.init(view);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
        StatsLogReport.getInstance().setOnLogEventListener(listener);
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return mFilterMgt;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public CameraCapture getCameraCapture() {
        return mCameraCapture;
    }

    protected void postInfo(final int what, final int msg1, final int msg2) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mInfoListener != null) {
                    mInfoListener.onInfo(what, msg1, msg2);
                }
            }
        });
    }

    protected void postError(final int what, final int msg1, final int msg2) {
        if (mStatModule) {
            StatsLogReport.getInstance().reportError(what, 0);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorListener != null) {
                    mErrorListener.onError(what, msg1, msg2);
                }
            }
        });
    }

    public void startCameraPreview() {
        synchronized (this) {
            if (mPreviewing) {
                return;
            }
            mPreviewing = mCameraCapture.start();
        }
        if (mPreviewing) {
            postInfo(KSY_STREAMER_CAMERA_INIT_DONE, 0, 0);
        } else {
            postError(KSY_STREAMER_CAMERA_ERROR_START_FAILED, 0, 0);
        }
    }

    public synchronized void stopCameraPreview() {
        mPreviewing = false;
        mCameraCapture.stop();
    }

    public boolean isFrontCamera() {
        return mCameraCapture.isFrontCamera();
    }

    public void switchCamera() {
        mCameraCapture.switchCamera();
    }

    public boolean toggleTorch(boolean open) {
        return mCameraCapture.toggleTorch(open);
    }

    /** False when already streaming or without url; otherwise the result arrives as info 0 or error -1006. */
    public boolean startStream() {
        synchronized (this) {
            if (mStreaming || TextUtils.isEmpty(mUrl)) {
                return false;
            }
            if (!mUrl.startsWith("rtmp://") || mUrl.length() <= "rtmp://".length()) {
                postError(KSY_STREAMER_ERROR_CONNECT_FAILED, 0, 0);
                return true;
            }
            mStreaming = true;
            mStreamStart = SystemClock.elapsedRealtime();
            mSentMs = 0;
        }
        if (mStatModule) {
            StatsLogReport.getInstance().log("type=open url=" + mUrl + " fps=" + mTargetFps + " vbr=" + mVideoBitrate);
        }
        postInfo(KSY_STREAMER_OPEN_STREAM_SUCCESS, 0, 0);
        return true;
    }

    public boolean stopStream() {
        synchronized (this) {
            if (!mStreaming) {
                return false;
            }
            mSentMs += streamingMs();
            mStreaming = false;
        }
        if (mStatModule) {
            StatsLogReport.getInstance().log("type=stop uploadKB=" + getUploadedKBytes());
        }
        return true;
    }

    private long streamingMs() {
        return mStreaming && !mPaused ? SystemClock.elapsedRealtime() - mStreamStart : 0;
    }

    /** Kilobytes that the video and audio bit rates give for the time streamed (audio not counted while muted). */
    public synchronized int getUploadedKBytes() {
        long ms = mSentMs + streamingMs();
        long bitsPerSecond = mVideoBitrate + (mMuteAudio ? 0 : mAudioBitrate);
        return (int) (bitsPerSecond / 8 * ms / 1000 / 1000);
    }

    public synchronized boolean isStreaming() {
        return mStreaming;
    }

    public synchronized void onPause() {
        if (!mPaused) {
            mSentMs += streamingMs();
            mPaused = true;
        }
    }

    public synchronized void onResume() {
        if (mPaused) {
            mPaused = false;
            mStreamStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Only the path is kept. No logo is drawn on the preview or the stream in this stub, and the
     * position, size and alpha are ignored.
     */
    public void showWaterMarkLogo(String path, float x, float y, float w, float h, float alpha) {
        mLogoPath = path;
    }

    /**
     * Only a flag is set. No time is drawn in this stub, and the position, width, colour and alpha
     * are ignored.
     */
    public void showWaterMarkTime(float x, float y, float w, int color, float alpha) {
        mTimeMark = true;
    }

    public void hideWaterMarkLogo() {
        mLogoPath = null;
    }

    public void hideWaterMarkTime() {
        mTimeMark = false;
    }

    public void release() {
        stopStream();
        stopCameraPreview();
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
