/*
 * Captures microphone PCM audio on a dedicated max-priority thread and pushes frames into
 * mAudioBufSrcPin. State changes and errors are posted to a main-looper Handler, which relays them
 * to the listener. start() clears releaseRequested, sets recording, and either creates the thread
 * or wakes one that is waiting on stateLock. stop() only clears recording, so the thread itself
 * stops the source and then waits. release() sets releaseRequested, wakes and joins the thread,
 * then disconnects the pin. The thread creates the record source on its first run, choosing the
 * type from captureType, and releases it before it exits.
 */
package com.ksyun.media.streamer.capture;

import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ksyun.media.streamer.capture.audio.AudioRecordCapture;
import com.ksyun.media.streamer.capture.audio.AudioRecordParams;
import com.ksyun.media.streamer.capture.audio.AudioRecordSource;
import com.ksyun.media.streamer.capture.audio.KSYAudioRecordES;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.kit.OnAudioRawDataListener;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioCapture {
    //state code
    public static final int AUDIO_STATE_RELEASED = 0;
    /**
     * These values double as Handler message codes and are compared with the record source's
     * getState and getRecordingState results.
     */
    public static final int AUDIO_STATE_INITIALIZED = 1;
    public static final int AUDIO_STATE_STOPPED = 2;
    public static final int AUDIO_STATE_RECORDING = 3;

    //AudioCapture.Type
    public static final int AUDIO_CAPTURE_TYPE_AUDIORECORDER = 1;
    public static final int AUDIO_CAPTURE_TYPE_OPENSLES = 2;

    //error code
    public static final int AUDIO_START_FAILED = -2003;
    /**
     * Negative so they cannot collide with the state codes when used as message codes.
     */
    public static final int AUDIO_ERROR_UNKNOWN = -2005;

    /**
     * Holds the capture weakly so queued messages do not keep it alive. Runs on the main looper,
     * so listener callbacks arrive on the main thread.
     */
    private static class CaptureHandler extends Handler {
        private final WeakReference<AudioCapture> captureRef;

        public CaptureHandler(AudioCapture capture, Looper looper) {
            super(looper);
            captureRef = new WeakReference<>(capture);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioCapture capture = captureRef.get();

            if (capture == null) {
                return;
            }

            switch (msg.what) {
                // A start failure goes to onError, while AUDIO_ERROR_UNKNOWN below goes to
                // onStatusChanged. Both are also reported to the stats log with a count of 1.
                case AUDIO_START_FAILED:
                    if (capture.captureListener != null) {
                        capture.captureListener.onError(AUDIO_START_FAILED);
                    }

                    StatsLogReport.getInstance().reportError(AUDIO_START_FAILED,1);
                    break;
                case AUDIO_ERROR_UNKNOWN:
                    if (capture.captureListener != null) {
                        capture.captureListener.onStatusChanged(AUDIO_ERROR_UNKNOWN);
                    }

                    StatsLogReport.getInstance().reportError(AUDIO_ERROR_UNKNOWN,1);
                    break;
                case AUDIO_STATE_INITIALIZED:
                case AUDIO_STATE_RELEASED:
                case AUDIO_STATE_STOPPED:
                case AUDIO_STATE_RECORDING:
                    if (capture.captureListener != null) {
                        capture.captureListener.onStatusChanged(msg.what);
                    }
                    break;
            }
        }
    }

    /**
     * Body of the capture thread. Each exit path clears the thread fields through
     * releaseCaptureThread, except the normal end after the main loop, where release() does that
     * after join.
     */
    private class CaptureRunnable implements Runnable {

        @Override
        public void run() {
            threadRunning = true;
            // An existing source is reused unless it is released. Creation failures are logged
            // and reported as a start failure.
            if (recordSource == null || (recordSource != null && recordSource.getState() == AUDIO_STATE_RELEASED)) {
                try {
                    createAudioRecord();
                } catch (Exception e) {
                    Log.e(TAG, "Create AudioRecord failed!");
                }
            }
            // Anything other than an initialized source, including a creation failure, ends the
            // thread with AUDIO_START_FAILED.
            if (recordSource != null && recordSource.getState() == AUDIO_STATE_INITIALIZED) {//state initialized
                handler.sendEmptyMessage(AUDIO_STATE_INITIALIZED);
                boolean started = startRecording();

                if (started) {
                    // The output format is announced only once per thread, after the first
                    // successful start. Restarts inside the loop do not announce it again.
                    mAudioBufSrcPin.onFormatChanged(outFormat);
                } else {
                    releaseAudioRecord();
                    releaseCaptureThread();
                    return;
                }

                // Each pass either reads one buffer or, after stop(), parks the thread on
                // stateLock until start() or release() wakes it.
                while (!releaseRequested) {

                    //record start
                    if (recording) {
                        readAndDispatchFrame();
                    } else {//record stop
                        // The source is stopped from this thread, and STOPPED is posted before the
                        // thread waits.
                        recordSource.stop();
                        handler.sendEmptyMessage(AUDIO_STATE_STOPPED);
                        synchronized (stateLock) {
                            try {
                                // Checked before waiting, so a release that came with the stop is
                                // handled without blocking.
                                if (releaseRequested) {
                                    releaseAudioRecord();
                                    handler.sendEmptyMessage(AUDIO_STATE_RELEASED);
                                    releaseCaptureThread();
                                    return;
                                }
                                // Skipped when start() has already set recording again, which
                                // avoids waiting for a notify that has already happened.
                                if (!recording) {
                                    stateLock.wait();
                                }
                                // Woken by start(): the same source is restarted. If it fails to
                                // reach the recording state, the thread gives up and releases
                                // everything.
                                if (recording) {
                                    started = startRecording();
                                    if (!started) {
                                        if (debugEnabled) {
                                            Log.w(TAG, "[AudioCapture] run startReocrd failed");
                                        }
                                        releaseAudioRecord();
                                        releaseCaptureThread();
                                        return;
                                    }
                                } else if (releaseRequested) {
                                    if (isRecordingState()) {
                                        if (debugEnabled) {
                                            Log.i(TAG, "[AudioCapture] run release stop");
                                        }
                                        recordSource.stop();
                                    }
                                    releaseAudioRecord();
                                    handler.sendEmptyMessage(AUDIO_STATE_RELEASED);
                                    releaseCaptureThread();
                                    return;
                                } else {
                                    // Woken with neither flag set, which is treated as an unknown
                                    // error.
                                    releaseAudioRecord();
                                    handler.sendEmptyMessage(AUDIO_ERROR_UNKNOWN);
                                    releaseCaptureThread();
                                    return;
                                }
                            } catch (InterruptedException e) {
                                releaseAudioRecord();
                                handler.sendEmptyMessage(AUDIO_ERROR_UNKNOWN);
                                e.printStackTrace();
                                releaseCaptureThread();
                                return;
                            }
                        }
                    }
                }
                // Reached when release() set releaseRequested while recording. The source is still
                // recording here, so it is stopped before it is released.
                if (isRecordingState()) {
                    if (debugEnabled) {
                        Log.i(TAG, "[AudioCapture] run release stop");
                    }
                    recordSource.stop();
                    handler.sendEmptyMessage(AUDIO_STATE_STOPPED);
                }
                releaseAudioRecord();
                handler.sendEmptyMessage(AUDIO_STATE_RELEASED);
            } else {
                handler.sendEmptyMessage(AUDIO_START_FAILED);
                releaseCaptureThread();
            }
        }
    }

    public interface OnAudioCaptureListener {
        void onError(int errorType);
        void onStatusChanged(int status);
    }
    private static String TAG = "AudioCapture";
    /**
     * Guards the transitions of recording and releaseRequested made by start, stop and release,
     * and serves as the monitor for the thread's wait.
     */
    private final Object stateLock = new Object();
    private final Handler handler;
    private AudioRecordParams params;
    private OnAudioCaptureListener captureListener;
    private OnAudioRawDataListener rawDataListener;


    /**
     * Downstream sink connection. Both the format and the frames are delivered on the capture
     * thread.
     */
    public SrcPin<AudioBufFrame> mAudioBufSrcPin;
    private AudioBufFormat outFormat = null;
    /**
     * Scratch array for the raw-data listener. It grows when needed and is reused between reads,
     * and release() clears it.
     */
    private short[] rawSamples;
    private Thread captureThread;
    /**
     * Set by updateAudioFormat and used to turn a byte count into a duration.
     */
    private int bytesPerSample;
    /**
     * Allocated once in native byte order, and only when params.bufferSize is positive. Every
     * frame wraps this same buffer.
     */
    private ByteBuffer captureBuffer = null;
    private AudioRecordSource recordSource;
    private boolean debugEnabled = false;
    private int captureType = AUDIO_CAPTURE_TYPE_AUDIORECORDER;

    /**
     * True from the start of the thread body until releaseCaptureThread runs.
     */
    boolean threadRunning = false;

    //state control
    private boolean releaseRequested;
    private boolean recording;

    /**
     * The handler is created after initialize, so nothing posts messages during construction.
     */
    public AudioCapture(){
        initialize(null);
        handler = new CaptureHandler(this, Looper.getMainLooper());
    }

    public AudioCapture(AudioRecordParams params) {
        initialize(params);
        handler = new CaptureHandler(this, Looper.getMainLooper());
    }

    private void initialize(AudioRecordParams params) {
        releaseRequested = true;
        recording = false;

        setParams(params);
        initBuffers();
    }

    /**
     * Maps the Android encoding to a sample-format id and a byte width. Unknown encodings fall
     * back to the 16-bit values. Any channel mask other than CHANNEL_IN_MONO counts as 2 channels.
     */
    private void updateAudioFormat() {
        int sampleFmt, channelFmt;

        switch (params.format) {
            case AudioFormat.ENCODING_PCM_16BIT:
                sampleFmt = 1;
                bytesPerSample = 2;
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                sampleFmt = 0;
                bytesPerSample = 1;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                sampleFmt = 3;
                bytesPerSample = 4;
                break;
            default:
                sampleFmt = 1;
                bytesPerSample = 2;
                break;
        }

        if (params.channel == AudioFormat.CHANNEL_IN_MONO) {
            channelFmt = 1;
        } else {
            channelFmt = 2;
        }
        outFormat = new AudioBufFormat(sampleFmt, params.rate, channelFmt);
    }

    private void setParams(AudioRecordParams params) {
        if (params == null) {
            // Null params means the defaults from a new AudioRecordParams.
            this.params = new AudioRecordParams();
        } else {
            this.params = params;
        }
        updateAudioFormat();
    }

    /**
     * Only AUDIO_CAPTURE_TYPE_AUDIORECORDER selects AudioRecordCapture. Any other value selects
     * the other source, which is built from the individual params fields.
     */
    private void createAudioRecord() {
        if (captureType == AUDIO_CAPTURE_TYPE_AUDIORECORDER)
            recordSource = new AudioRecordCapture(params);
        else
            recordSource = new KSYAudioRecordES(params.source, params.rate, params.channel, params.format, params.bufferSize);
    }

    private void initBuffers() {
        //audio
        mAudioBufSrcPin = new SrcPin<>();

        // If bufferSize is not positive, captureBuffer stays null.
        if (captureBuffer == null && params.bufferSize > 0) {
            captureBuffer = ByteBuffer.allocateDirect(params.bufferSize);
            captureBuffer.order(ByteOrder.nativeOrder());
        }
    }

    private void startCaptureThread() {
        // Does nothing when a thread already exists. recording is set before start so the thread's
        // loop reads rather than stops.
        if (captureThread == null) {
            captureThread = new Thread(new CaptureRunnable(), TAG);
            captureThread.setPriority(Thread.MAX_PRIORITY);
            recording = true;
            captureThread.start();
        }
    }

    /**
     * Also sets releaseRequested, so callers on the capture thread cannot loop again after the
     * source is gone.
     */
    private void releaseAudioRecord() {
        if (debugEnabled) {
            Log.i(TAG, "[AudioCapture][releaseAudioRecord]");
        }
        if (recordSource != null) {
            recordSource.release();
        }
        recordSource = null;
        releaseRequested = true;
    }

    /**
     * Success is judged by the source's recording state right after start(). The matching state or
     * failure message is posted either way.
     */
    private boolean startRecording() {
        recordSource.start();
        if (recordSource.getRecordingState() == AUDIO_STATE_RECORDING) {
            handler.sendEmptyMessage(AUDIO_STATE_RECORDING);
            return true;
        } else {
            handler.sendEmptyMessage(AUDIO_START_FAILED);
            return false;
        }
    }

    /**
     * Setting captureThread to null lets a later start() create a fresh thread.
     */
    private void releaseCaptureThread() {
        if (debugEnabled) {
            Log.i(TAG, "[AudioCapture][releaseAudioThread]");
        }
        releaseRequested = true;
        threadRunning = false;
        captureThread = null;
    }

    /**
     * Performs one blocking read of up to params.bufferSize bytes. Reads that return 0 or less are
     * skipped without a frame.
     */
    private void readAndDispatchFrame() {

        if (recording) {
            captureBuffer.clear();
            int readSize = recordSource.read(captureBuffer, params.bufferSize);
            if (readSize > 0) {
                //timeStamp in millis
                long timeStamp = System.nanoTime() / 1000 / 1000 - readSize * 1000 / bytesPerSample / outFormat.channels / outFormat.sampleRate;

                // raw data callback
                if (rawDataListener != null) {
                    // The listener path treats the data as 16-bit samples and counts them from the
                    // buffer's limit.
                    int sampleLen = captureBuffer.limit() / 2;
                    if (rawSamples == null || rawSamples.length < sampleLen) {
                        rawSamples = new short[sampleLen];
                    }

                    // The short view shares the byte buffer's content, so the listener's result
                    // written back here replaces the captured bytes in place. The returned array
                    // must hold at least sampleLen values.
                    ShortBuffer tempBuffer = captureBuffer.asShortBuffer();
                    tempBuffer.get(rawSamples);

                    short[] processedSamples = rawDataListener.OnAudioRawData(rawSamples, sampleLen);
                    tempBuffer.clear();
                    tempBuffer.put(processedSamples, 0, sampleLen);
                    tempBuffer.rewind();
                }
                // The frame wraps the shared captureBuffer, so the next read overwrites its
                // contents.
                AudioBufFrame bufFrame = new AudioBufFrame(outFormat, captureBuffer, timeStamp);
                mAudioBufSrcPin.onFrameAvailable(bufFrame);
            }
        }
    }

    public AudioBufFormat getAudioOutFormat() {
        return outFormat;
    }

    /**
     * Uses the live source's rate when one exists, otherwise the configured rate.
     */
    public int getAudioSampleRate() {
        if (recordSource != null)
            return recordSource.getSampleRate();
        else
            return params.getRate();
    }

    public boolean isRecordingState() {
        return recordSource != null && recordSource.getRecordingState() == AUDIO_STATE_RECORDING;
    }

    /**
     * Sets releaseRequested under the lock. If capture was stopped, it also notifies the waiting
     * thread. It then joins the thread, so on return the source has been released on that thread.
     * Without a thread, it only resets the fields.
     */
    public void release() {

        if (debugEnabled) {
            Log.i(TAG, "[AudioCapture][release]");
        }
        synchronized (stateLock) {
            if (recording) {

                Log.i(TAG, "[AudioCapture][release] recording to release");
                releaseRequested = true;
            } else {

                releaseRequested = true;
                stateLock.notify();
            }
        }

        // Copied to a local because the capture thread may set captureThread to null while this
        // method waits.
        Thread thread = captureThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "mAudioThread Interrupted!");
            } finally {
                releaseCaptureThread();
            }
        }

        recording = false;
        rawSamples = null;
        // Disconnects every sink attached to the pin, with the flag passed as true.
        mAudioBufSrcPin.disconnect(true);
    }

    /**
     * 设置状态回调接口
     *
     * @param listener 回调接口
     */
    public void setAudioCaptureListener(OnAudioCaptureListener listener) {
        this.captureListener = listener;
    }

    /**
     * 设置音频采集方式，1采用AudioRecord采集，其他值采用OpenSLES采集，默认AudioRecord采集
     *
     * @param captureType 音频采集方式
     */
    public void setAudioCaptureType(int captureType) {
        // Read only when the capture thread creates a source, so a change applies to the next
        // created source.
        this.captureType = captureType;
    }

    public void setDebug(boolean enable) {
        debugEnabled = enable;
    }

    /**
     * 设置音频数据输出监听
     *
     * @param listener 音频数据输出监听
     */
    @Deprecated
    public void setOnAudioRawDataListener(OnAudioRawDataListener listener) {
        rawDataListener = listener;
    }

    public void start() {
        // Ignored while the source records and no stop() is pending. Otherwise a thread is
        // created if needed, or a thread waiting after stop() is woken.
        if (recording && isRecordingState()) {
            Log.w(TAG, "now is recording");
            return;
        }

        synchronized (stateLock) {
            // Clearing releaseRequested and setting recording under the lock, then notifying,
            // wakes a thread parked after stop() into its restart branch.
            releaseRequested = false;
            recording = true;
            startCaptureThread();
            stateLock.notify();
        }
    }

    /**
     * Only clears the flag. The capture thread sees it on its next pass, stops the source and
     * waits.
     */
    public void stop() {
        if (!isRecordingState()) {
            Log.w(TAG, "now is not recording");
            return;
        }

        synchronized (stateLock) {
            recording = false;
        }
    }

}
