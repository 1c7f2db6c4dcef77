/*
 * Plays a background-music file and feeds its decoded PCM to an AudioTrack. onDecoded receives
 * each decoded chunk and copies it into one of four reusable AudioFrame objects. It then hands the
 * frame to a dedicated HandlerThread, which scales the volume, writes the frame to the track,
 * reports the PCM to a listener and returns the frame to the pool. Start, stop and release run as
 * commands on that same thread, so creating, writing to and tearing down the AudioTrack happen in
 * message order on one thread. Completion and error callbacks are posted to the main looper.
 * Expected call order is constructor, start, stop, then release.
 */
package com.ksyun.media.streamer.util.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ksyun.media.streamer.util.LibraryLoader;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * KSYBgmPlayer is a bgm file player
 */
public class KSYBgmPlayer {
    public static final String TAG = "KSYBgmPlayer";

    private static final boolean VERBOSE = false;

    public static final int BGM_ERROR_NONE = 0;
    public static final int BGM_ERROR_UNKNOWN = 1;
    public static final int BGM_ERROR_NOT_SUPPORTED = 2;
    public static final int BGM_ERROR_IO = 3;
    public static final int BGM_ERROR_MALFORMED = 4;

    /**
     * Capacity in samples of each pooled frame and of both buffers; fill copies sampleCount
     * samples, so a chunk larger than 4096 makes arraycopy throw.
     */
    private static final int FRAME_SIZE = 4096;
    /**
     * Only this many frames exist, so at most four decoded chunks wait for the play thread before
     * onDecoded has to wait for one to come back.
     */
    private static final int MAX_FRAME = 4;

    private static final int CMD_START = 0x01;
    private static final int CMD_SEND_FRAME = 0x02;
    private static final int CMD_STOP = 0x03;
    private static final int CMD_RELEASE = 0x04;

    private long mInstance;
    private AudioTrack mAudioTrack;
    private HandlerThread mMusicHandlerThread;
    private Handler mMusicHandler;
    private Handler mMainHandler;

    private float mVolume = 0.6f;
    private int mSampleRate = 44100;
    private int mChannel = AudioFormat.CHANNEL_OUT_MONO;
    private int mSampleFormat = AudioFormat.ENCODING_PCM_16BIT;
    private boolean mMute = false;
    private boolean mLoop = false;
    private volatile boolean mPaused = false;
    private volatile boolean mStopped = false;
    private long mPosition = 0;
    private long mDuration = 0;
    /**
     * Lets stop() block its caller until the play thread has finished doStop.
     */
    private ConditionVariable mSig = new ConditionVariable();
    private BlockingQueue<AudioFrame> mAudioFrames;
    private short[] mDecodedBuffer;
    private short[] mPlayBuffer;

    /**
     * The track is created only when none exists, so a repeated CMD_START without a stop keeps the
     * current track and position.
     */
    private void doStart() {
        if (mAudioTrack == null) {
            int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannel, mSampleFormat);
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, mSampleRate, mChannel, mSampleFormat,
                    bufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
            mPosition = 0;
        }
    }

    /**
     * Pause and flush discard queued audio, so stopping does not wait for buffered samples to
     * drain.
     */
    private void doStop() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
            mPosition = 0;
        }
    }

    private void doSendFrame(AudioFrame f) {
        int remains = f.sampleCount;

        // A zero-length frame is treated as the end of the stream; with looping the track is
        // restarted, and listeners are told only when not looping.
        if (remains == 0) {
            if (mLoop && mAudioTrack != null) {
                mAudioTrack.stop();
                mAudioTrack.play();
            }
            // notify the listeners on the main thread
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mLoop) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(KSYBgmPlayer.this);
                        }
                        if (mOnBgmPlayerListener != null) {
                            mOnBgmPlayerListener.onCompleted();
                        }
                    }
                }
            });
        } else if (!mStopped) {
            short[] data;

            // apply volume
            for (int i = 0; i < remains; ++i) {
                // Compound assignment narrows the float result back to short, e.g. 1000 * 0.6
                // gives 600; products beyond the short range wrap.
                f.samples[i] *= mVolume;
            }

            data = f.samples;
            // apply mute before writing to audiotrack
            if (mAudioTrack != null) {
                if (mMute) {
                    // Mute writes zeros from a separate buffer so f.samples stays intact for the
                    // PCM listener below.
                    data = mPlayBuffer;
                    for (int i = 0; i < remains; i++) {
                        data[i] = 0;
                    }
                }
                mAudioTrack.write(data, 0, remains);
                // The playback head counts frames, so milliseconds are head * 1000 / rate, e.g.
                // 22050 at 44100 Hz gives 500 ms.
                mPosition = mAudioTrack.getPlaybackHeadPosition() * 1000L/ mSampleRate;
            }

            if (mOnPcmAvailableListener != null) {
                // send the volume-adjusted data in f.samples regardless of mMute
                mOnPcmAvailableListener.onPcmAvailable(this, f.samples, f.sampleCount, f.timestamp);
            }
        }

        // put the frame back
        mAudioFrames.offer(f);
    }

    private void initPlayThread() {
        mMainHandler = new Handler(Looper.getMainLooper());

        mMusicHandlerThread = new HandlerThread("bgm_play_thread");
        mMusicHandlerThread.start();

        // Commands are handled one at a time in send order, so a CMD_STOP runs only after earlier
        // frames have been written.
        mMusicHandler = new Handler(mMusicHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case CMD_START:
                    doStart();
                    break;
                case CMD_STOP:
                    doStop();
                    mSig.open();
                    break;
                case CMD_RELEASE:
                    // Quitting the looper ends the thread so release() can join it.
                    mMusicHandlerThread.quit();
                    break;
                case CMD_SEND_FRAME:
                    doSendFrame((AudioFrame) msg.obj);
                    break;
                }
            }
        };
    }

    private class AudioFrame {
        public short[] samples = new short[FRAME_SIZE];
        public int sampleCount = 0;
        public long timestamp = 0;

        /**
         * Drops the sample array; a later fill on this frame would throw.
         */
        public void release2() {
           samples = null;
        }

        public void fill(short[] samples, int sampleCount, long timestamp) {
            System.arraycopy(samples, 0, this.samples, 0, sampleCount);
            this.sampleCount = sampleCount;
            this.timestamp = timestamp;
        }
    }

    static {
        LibraryLoader.load();
    }

    /**
     * The frame pool and play thread exist before the native instance is created and given
     * mDecodedBuffer.
     */
    public KSYBgmPlayer() {
        mPaused = false;
        mStopped = false;
        mDecodedBuffer = new short[FRAME_SIZE];
        mPlayBuffer = new short[FRAME_SIZE];
        mAudioFrames = new ArrayBlockingQueue<AudioFrame>(MAX_FRAME);
        for (int i = 0 ; i < MAX_FRAME; ++i) {
            AudioFrame f = new AudioFrame();
            mAudioFrames.add(f);
        }
        initPlayThread();
        mInstance = _init();
        _set_buffer(mInstance, mDecodedBuffer);
    }

    /**
     * On a native error code nothing changes and false is returned; on success CMD_START is queued
     * behind any pending messages.
     */
    public boolean start(String path, boolean loop) {
        int ret = _start(mInstance, path, loop);
        if (ret == BGM_ERROR_NONE) {
            mLoop = loop;
            mStopped = false;
            mPaused = false;
            mPosition = 0;
            mDuration = 0;
            mMusicHandler.sendEmptyMessage(CMD_START);
            return true;
        }

        return false;
    }

    public void stop() {
        // Set first so a waiting onDecoded stops looping and any frame it holds goes back to the
        // pool.
        mStopped = true;
        _stop(mInstance);
        mPaused = false;
        // wait for the AudioTrack to stop
        mSig.close();
        mMusicHandler.sendEmptyMessage(CMD_STOP);
        mSig.block();
    }

    public void pause() {
        // Only makes onDecoded keep waiting without taking a frame; frames already queued still
        // play.
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /**
     * Stops playback first, then releases the native side, ends the play thread and drops the
     * buffers.
     */
    public void release() {
        stop();
        _release(mInstance);
        if (mMusicHandlerThread != null) {
            mMusicHandler.sendEmptyMessage(CMD_RELEASE);
            try {
                mMusicHandlerThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "Bgm Thread Interrupted!");
            }
            mMusicHandlerThread = null;
            mMusicHandler = null;
        }
        mDecodedBuffer = null;
        mPlayBuffer = null;
        for (AudioFrame f: mAudioFrames) {
            f.release2();
        }
        mAudioFrames.clear();
    }

    /**
     * Last duration passed to onDecoded; 0 from start() until the first chunk arrives.
     */
    public long getDuration() {
        return mDuration;
    }

    public long getPosition() {
        // Updated on the play thread after each write and reset to 0 by start and doStop.
        return mPosition;
    }

    /**
     * Read by the play thread for each frame, so a change affects frames written afterwards.
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    @Deprecated
    public static interface OnBgmPlayerListener {
        public void onCompleted();
        public void onError(int what);
    }

    private OnBgmPlayerListener mOnBgmPlayerListener;

    @Deprecated
    public void setOnBgmPlayerListener(OnBgmPlayerListener l) {
        mOnBgmPlayerListener = l;
    }

    public static interface OnCompletionListener {
        public void onCompletion(KSYBgmPlayer player);
    }
    private OnCompletionListener mOnCompletionListener;

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public static interface OnErrorListener {
        public void onError(KSYBgmPlayer player, int what, int extra);
    }
    private OnErrorListener mOnErrorListener;

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public static interface OnPcmAvailableListener {
        public void onPcmAvailable(
                KSYBgmPlayer player, short[] pcm, int count, long timestamp);
    }
    private OnPcmAvailableListener mOnPcmAvailableListener;

    public void setOnPcmAvailableListener(OnPcmAvailableListener l) {
        mOnPcmAvailableListener = l;
    }

    /**
     * Posts to the main thread; extra is always passed as 0 to the newer listener.
     */
    public void onError(final int what) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(KSYBgmPlayer.this, what, 0);
                }
                if (mOnBgmPlayerListener != null) {
                    mOnBgmPlayerListener.onError(what);
                }
            }
        });
    }

    /**
     * Waits in 10 ms steps for a free frame while not stopped, and keeps looping without polling
     * while paused.
     */
    public void onDecoded(short[] samples, int sampleCount, long timestamp, long duration) {
        mDuration = duration;
        AudioFrame f = null;
        boolean cancel = false;
        do {
            if (mPaused) {
                cancel = true;
            } else {
                try {
                    f = mAudioFrames.poll(10, TimeUnit.MILLISECONDS);
                    if (f == null) {
                        cancel = true;
                    } else {
                        cancel = false;
                    }
                } catch (InterruptedException e) {
                    Log.d(TAG, "put data interrupted");
                    // An interrupt ends the wait with no frame, so this chunk is dropped.
                    cancel = false;
                }
            }
        } while (cancel && mStopped == false);

        if (f != null && mStopped == false) {
            f.fill(samples, sampleCount, timestamp);
            Message msg = mMusicHandler.obtainMessage(CMD_SEND_FRAME, f);
            mMusicHandler.sendMessage(msg);
        } else if (f != null && mStopped) {
            // put the frame back if stopped
            mAudioFrames.offer(f);
        }
    }

    private native void _set_buffer(long instance, short[] buf);
    private native int _start(long instance, String path, boolean loop);
    private native void _stop(long instance);
    private native void _release(long instance);
    private native long _init();
}
