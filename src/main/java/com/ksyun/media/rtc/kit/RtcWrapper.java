/*
 * Wraps one native real-time calling engine instance, referred to by a long handle that the
 * constructor obtains from createWrapper. Control methods check the handle and forward to private
 * native methods. Outgoing media goes through sendAudio and sendVideo. Incoming media handed to
 * onAudioFrame and onVideoFrame is wrapped into frames and pushed to two SrcPins. The shared
 * running flag gates both directions: only a call-start event with code 200 sets it, while
 * unregister and the stop, drop, error and connection-failure events clear it. After release() the
 * handle is NO_HANDLE, so control methods throw IllegalStateException and statistics getters
 * return 0, null or "None".
 */
package com.ksyun.media.rtc.kit;

import android.util.Log;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.LibraryLoader;

import java.nio.ByteBuffer;

public class RtcWrapper {
    /**
     * Log tag shared by every log call in this class.
     */
    private static String TAG = "KSYRtcWrapper";
    private static final boolean ENABLED = true;
    /**
     * Volatile because onEvent and unregister write it while the frame methods read it, possibly
     * from other threads.
     */
    private volatile boolean running = false;
    /**
     * Set to true by the first incoming audio frame after the format is announced. Nothing in this
     * class clears it, so the downstream audio format is sent once per instance.
     */
    private volatile boolean audioFormatSent = false;

    private AudioBufFormat audioFormat;
    private ImgBufFormat videoFormat;
    private ByteBuffer videoBuffer;

    /**
     * Starts equal to NO_HANDLE and is replaced by the constructor. release() sets it back to
     * NO_HANDLE.
     */
    private long handle = -1;
    /**
     * Checked only on the incoming audio path. Incoming video frames are pushed whether or not the
     * wrapper is paused.
     */
    private boolean paused = false;
    private RTCEngineEventListener eventListener;
    private SrcPin<ImgBufFrame> videoSrcPin = new SrcPin<>();
    private SrcPin<AudioBufFrame> audioSrcPin = new SrcPin<>();

    private static final int NO_HANDLE = -1;

    public interface RTCEngineEventListener {
        void onRegister(int event);
        void onUnregister(int event);
        void onCallStart(int event);
        void onCallStop(int event);
        void onIncomingCall(String msg);
        void onServiceError();
        void onDataChannelConnectChange(int event);
        void onAuthFailed();
    }

    /**
     * Event types passed to onEvent as etype. The negative values are failures, and each of them
     * clears running.
     */
    public static final int RTC_EVENT_SERVICE_ERROR = -1;
    public static final int RTC_EVENT_MEDIA_CONNECTION_FAIL = -2;
    public static final int RTC_EVENT_REMOTE_LINE_DROP = -3;
    public static final int RTC_EVENT_REGISTER = 1;
    public static final int RTC_EVENT_UNREGISTER = 2;
    public static final int RTC_EVENT_ON_CALL_START = 3;
    public static final int RTC_EVENT_ON_CALL_STOP = 4;
    public static final int RTC_EVENT_ON_CALL_INCOMING = 5;
    /**
     * Counter selectors passed to getConnectPropertyLongValue. Each public getter picks exactly
     * one of them.
     */
    private static final int PROP_VIDEO_SEND_BYTES = 1;
    private static final int PROP_AUDIO_SEND_BYTES = 2;
    private static final int PROP_VIDEO_RECV_BYTES = 3;
    private static final int PROP_AUDIO_RECV_BYTES = 4;
    private static final int PROP_VIDEO_SEND_LOST = 5;
    private static final int PROP_AUDIO_SEND_LOST = 6;
    private static final int PROP_VIDEO_RECV_LOST = 7;
    private static final int PROP_AUDIO_RECV_LOST = 8;
    private static final int NO_VALUE = -1;

    static {
        // The shared streamer libraries are loaded first. A missing ksyrtc library is only logged,
        // so the class still loads, and the first native call will then throw
        // UnsatisfiedLinkError.
        LibraryLoader.load();
        try {
            System.loadLibrary("ksyrtc");
        } catch (UnsatisfiedLinkError ule) {
            if(ENABLED)Log.e(TAG, "No libksyrtc.so! Please check");
        }
    }
    /**
     * Builds little-endian 16-bit samples from byte pairs using absolute indices starting at 0.
     * The buffer's position is neither used nor moved. For example, bytes 0x34 and 0x12 give
     * 0x1234. The buffer must hold at least 2 * shortLen bytes, or get throws
     * IndexOutOfBoundsException.
     */
    public static short[] byteToShortArray(ByteBuffer byteBuf, int shortLen) {
        short shortArr[] = new short[shortLen];
        for (int i = 0; i < shortArr.length; i++) {
            shortArr[i] = (short) ((byteBuf.get(i * 2) & 0xff) | ((byteBuf.get(i * 2 + 1) & 0xff) << 8));
        }
        return shortArr;
    }

    private native long createWrapper();
    /**
     * @brief get Rtc version
     * @param handle: created by createWrapper
     * @return String version
     */
    private native String getRTCVersion(long handle);
    /**
     * set you default audio device
     * @param enable_audio : enable audio
     * @param enable_aec : enable audio echo cancel
     */
    public native int initializeAndroidGlobals1(long handle, Object context, boolean video_hw_acceleration, boolean enable_audio, boolean enable_aec);

    private native int init1(long handle, String appId, boolean video_hw_acceleration,  boolean baseline_profile,
                             int bitrate_hint, int skip_frames, int h264_tl_layers, int max_baud_rate, int max_fs,
                             String preferred_audio_codec, String audio_backend, String fake_video_src, int level);

    /**
     * Passes the settings straight to the native engine and returns its status code unchanged. The
     * method requires a live handle, so it cannot be used after release().
     */
    public int init(String rtcUrl, boolean video_hw, boolean baseline_profile, int bitrate_hint, int skip_frames, int h264_tl_layers, int max_baud_rate, int max_fs, String preferred_audio_codec, String audio_backend,
                    String fake_video_src, int level){
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return init1(handle, rtcUrl, video_hw, baseline_profile, bitrate_hint, skip_frames, h264_tl_layers, max_baud_rate, max_fs, preferred_audio_codec, audio_backend, fake_video_src, level);
    }

    /**
     * destroy resource
     */
    private native int uninit1(long handle);

    /**
     * destroy resource
     */
    public int uninit(){
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return uninit1(handle);
    }

    private native int register1(long handle, String userName, String password, String domain);
    /**
     * @brief Register
     * @param userName The accout
     * @param passward The passward
     * @param domain
     */
    public int register(String userName, String passward, String domain) {
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return register1(handle, userName, passward, domain);
    }

    private native int unregister1(long handle);
    /**
     * running is cleared before the native call, so frame methods stop passing data at once, even
     * before the engine reports the unregister event.
     */
    public int unregister(){
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        running = false;
        return unregister1(handle);
    }

    private native int startCall1(long handle, String destRemoteId, String type);
    /**
     * start a call.
     *
     * @param destRemoteId call destination
     * @param type         call type
     */
    public int startCall(String destRemoteId, String type) {
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return startCall1(handle, destRemoteId, type);
    }

    private native int stopCall1(long handle);

    public int stopCall(){
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return stopCall1(handle);
    }

    private native int answerCall1(long handle);

    public int answerCall(){
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return answerCall1(handle);
    }

    private native int rejectCall1(long handle);

    public int rejectCall(){
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        return rejectCall1(handle);
    }

    private native int sendAudio1(long handle, ByteBuffer data, int buffLen);
    private native int sendAudio(long handle, short[] data, int buffLen);
    private native int sendVideo1(long handle, ByteBuffer data, int width, int height,
                                  int frameOrientation, int videoWidth, int videoHeight, boolean mirror);

    private native void release(long handle);
    private native MediaStatsInfo getMediaStatsInfo(long handle);
    private native long getConnectPropertyLongValue(long handle, int type);
    private native void setRecMute(long handle, boolean mute);
    private native void setRecVoiceVolume(long handle, float voiceVolume);

    /**
     * Only one listener is held, and a later call replaces it. Passing null makes onEvent and
     * onAuthFailed return without dispatching.
     */
    public void registerEventListener(RTCEngineEventListener listener){
        eventListener = listener;
    }

    /**
     * destroy resource
     */
    public void release() {
        if(handle == NO_HANDLE){
            Log.d(TAG, "have been released");
            return;
        }
        release(handle);
        handle = NO_HANDLE;
    }

    /**
     * Plain holder that the native getMediaStatsInfo returns. Byte counts are long and loss counts
     * are int.
     */
    public static class MediaStatsInfo{
        public long videoSendBytes;
        public long audioSendBytes;
        public long videoRecvBytes;
        public long audioRecvBytes;
        public int videoSendLost;
        public int audioSendLost;
        public int videoRecvLost;
        public int audioRecvLost;
    }

    /**
     * This and the seven getters below return 0 once released. Otherwise they return the engine's
     * counter for one PROP_ selector.
     */
    public long getVideoSendByte(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_VIDEO_SEND_BYTES);
    }

    public long getAudioSendByte(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_AUDIO_SEND_BYTES);

    }
    public long getVideoRecvByte(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_VIDEO_RECV_BYTES);
    }
    public long getAudioRecvByte(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_AUDIO_RECV_BYTES);
    }
    public long getVideoSendLost(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_VIDEO_SEND_LOST);
    }
    public long getAudioSendLost(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_AUDIO_SEND_LOST);
    }
    public long getVideoRecvLost(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_VIDEO_RECV_LOST);
    }
    public long getAudioRecvLost(){
        if(handle == NO_HANDLE){
            return 0;
        }
        return getConnectPropertyLongValue(handle, PROP_AUDIO_RECV_LOST);
    }
    /**
     * Returns null instead of 0 when released, so callers must check for null.
     */
    public MediaStatsInfo getMediaStatsInfo(){
        if(handle == NO_HANDLE){
            return null;
        }
        return getMediaStatsInfo(handle);
    }
    public String getRTCVersion(){
        if(handle == NO_HANDLE){
            return "None";
        }
        return getRTCVersion(handle);
    }

    /**
     * The native instance is created here, and every method taking a handle uses this value.
     */
    public RtcWrapper() {
        handle = createWrapper();
    }

    public int initializeAndroidGlobals(Object context, boolean video_hw_acceleration, boolean enable_audio, boolean enable_aec) {
        return initializeAndroidGlobals1(handle, context, video_hw_acceleration, enable_audio, enable_aec );
    }

    public SrcPin<AudioBufFrame> getAudioSrcPin() {
        return audioSrcPin;
    }

    /**
     * Must be called before the first incoming audio frame arrives while running, because that
     * frame announces whatever audioFormat holds at that moment.
     */
    public void onRecvAudioFormatChanged(AudioBufFormat format) {
        audioFormat = format;
    }

    /**
     * Treats the frame as 16-bit samples: a buffer with limit 1920 gives 960 samples. The handle
     * check comes before the running check, so a released wrapper throws even when no call is
     * active.
     */
    public void sendAudio(AudioBufFrame buf) {
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        if (!running) {
            return;
        }
        int sampleCount = buf.buf.limit() / 2;
        short[] samples = byteToShortArray(buf.buf, sampleCount);
        sendAudio(handle, samples, sampleCount);
    }

    public void onAudioFrame(ByteBuffer buffer, int sampleSize, long timeStamp) {
        if (!running) {
            return;
        }

        if (!audioFormatSent) {
            // Announced before the first frame is built, so downstream sees a format before any
            // data.
            audioSrcPin.onFormatChanged(audioFormat);
            audioFormatSent = true;
        }

        AudioBufFrame audioBufFrame;
        audioBufFrame = new AudioBufFrame(audioFormat, buffer, timeStamp);

        // The frame is built even when it is dropped. Frames are delivered only if a sink is
        // attached and the wrapper is not paused.
        if (audioSrcPin.isConnected() && !paused) {
            audioSrcPin.onFrameAvailable(audioBufFrame);
        }
    }

    public SrcPin<ImgBufFrame> getVideoSrcPin() {
        return videoSrcPin;
    }

    /**
     * Sends the frame with orientation 0 and no mirroring, and uses the frame's own width and
     * height as the video size.
     */
    public void sendVideo(ImgBufFrame buf) {
        if(handle == NO_HANDLE){
            throw new IllegalStateException("do not create WrapperInstance");
        }
        if (!running) {
            return;
        }
        sendVideo1(handle, buf.buf, buf.format.width, buf.format.height, 0, buf.format.width,  buf.format.height, false);
    }

    /**
     * Copies each incoming frame into one reused direct buffer that is allocated lazily on the
     * first frame. The format is announced downstream on the first frame and again on every size
     * change.
     */
    public void onVideoFrame(ByteBuffer buffer, int size, int width, int height) {

        if (!running) {
            return;
        }

        if (videoBuffer == null) {
            videoBuffer = ByteBuffer.allocateDirect(size);
            videoFormat = new ImgBufFormat(3, width, height, 0);
            videoSrcPin.onFormatChanged(videoFormat);

        } else if(videoFormat.width != width || videoFormat.height != height) {
            videoFormat.width = width;
            videoFormat.height = height;
            videoSrcPin.onFormatChanged(videoFormat);
            videoBuffer.clear();
            videoBuffer = null;
            videoBuffer = ByteBuffer.allocateDirect(size);
        }
        // clear, put, rewind copies the source's remaining bytes and leaves the buffer positioned
        // at 0 for the consumer. put also advances the source buffer's position.
        videoBuffer.clear();
        videoBuffer.put(buffer);
        videoBuffer.rewind();
        ImgBufFrame buf = new ImgBufFrame(videoFormat, videoBuffer, 0);
        if (videoSrcPin.isConnected()) {
            videoSrcPin.onFrameAvailable(buf);
        }
    }

    public void onSendAudioFormatChanged(AudioBufFormat format) {
    }

    /**
     * Every event is logged first. Dispatch happens only when a listener is registered and the
     * code is not 1 to 199. For example, etype 3 with code 200 sets running and calls
     * onCallStart(200), while etype 3 with code 180 is dropped.
     */
    public void onEvent(int etype, int code, String msg) {
        if(ENABLED)Log.d(TAG, "onEvent: " + etype + " " + code + " " + msg);
        if(eventListener == null){
            return;
        }
        // codes between 1 and 199 are ignored
        if(code > 0 && code < 200){
            return;
        }
        switch(etype){
            case RTC_EVENT_SERVICE_ERROR:
            // Service error and remote line drop both map to onServiceError and stop media flow.
            case RTC_EVENT_REMOTE_LINE_DROP:
                running = false;
                eventListener.onServiceError();
                break;
            case RTC_EVENT_MEDIA_CONNECTION_FAIL:
                running = false;
                eventListener.onDataChannelConnectChange(code);
                break;
            case RTC_EVENT_REGISTER:
                eventListener.onRegister(code);
                break;
            case RTC_EVENT_UNREGISTER:
                running = false;
                eventListener.onUnregister(code);
                break;
            case RTC_EVENT_ON_CALL_START:
                // Other codes still reach onCallStart, but they leave running unchanged.
                if(code == 200) running = true;
                eventListener.onCallStart(code);
                break;
            case RTC_EVENT_ON_CALL_STOP:
                running = false;
                eventListener.onCallStop(code);
                break;
            case RTC_EVENT_ON_CALL_INCOMING:
                eventListener.onIncomingCall(msg);
                break;
        }
    }

    /**
     * Forwarded only if a listener is registered, and without any code filtering.
     */
    public void onAuthFailed() {
        if(eventListener != null) eventListener.onAuthFailed();
    }

    /**
     * Silently ignored after release, unlike the call-control methods, which throw.
     */
    public void setRecMute(boolean mute){
        if(handle == NO_HANDLE){
            return ;
        }
        setRecMute(handle, mute);
    }

    /**
     * Like setRecMute, this does nothing once released.
     */
    public void setRecVoiceVolume(float voiceVolume){
        if(handle == NO_HANDLE){
            return ;
        }
        setRecVoiceVolume(handle, voiceVolume);
    }

    /**
     * Only incoming audio delivery reads this flag.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
