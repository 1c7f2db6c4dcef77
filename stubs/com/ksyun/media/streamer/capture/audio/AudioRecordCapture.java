// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.capture.audio.AudioRecordCapture): a microphone stand-in
// that, while recording, delivers silence at the real rate of the given format (a read blocks for the data's duration).
package com.ksyun.media.streamer.capture.audio;

import android.media.AudioFormat;

import java.nio.ByteBuffer;

public class AudioRecordCapture implements AudioRecordSource {
    private final int mRate;
    private final int mBytesPerSecond;
    private volatile int mState = 1;
    private long mStartNanos;
    private long mBytesRead;

    /**
     * The params' source and bufferSize are ignored, and no microphone is opened, unlike the SDK
     * capture, which records from the given source.
     */
    public AudioRecordCapture(AudioRecordParams params) {
        this(params.rate, params.channel, params.format);
    }

    protected AudioRecordCapture(int rate, int channel, int format) {
        mRate = rate;
        int channels = channel == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        int bytes = format == AudioFormat.ENCODING_PCM_8BIT ? 1 : format == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        mBytesPerSecond = rate * channels * bytes;
    }

    @Override
    public int getState() {
        return mState == 0 ? 0 : 1;
    }

    @Override
    public int getRecordingState() {
        return mState;
    }

    @Override
    public int getSampleRate() {
        return mRate;
    }

    @Override
    public synchronized void start() {
        if (mState != 0) {
            mState = 3;
            mStartNanos = System.nanoTime();
            mBytesRead = 0;
        }
    }

    @Override
    public synchronized void stop() {
        if (mState == 3) {
            mState = 2;
        }
    }

    @Override
    public int read(ByteBuffer buffer, int size) {
        if (mState != 3) {
            return -3;
        }
        int n = Math.min(size, buffer.remaining());
        long dueNanos;
        synchronized (this) {
            mBytesRead += n;
            dueNanos = mStartNanos + mBytesRead * 1000000000L / mBytesPerSecond;
        }
        long waitMs = (dueNanos - System.nanoTime()) / 1000000L;
        if (waitMs > 0) {
            try {
                Thread.sleep(waitMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        int start = buffer.position();
        for (int i = 0; i < n; i++) {
            buffer.put(start + i, (byte) 0);
        }
        buffer.limit(start + n);
        return n;
    }

    @Override
    public synchronized void release() {
        mState = 0;
    }
}
