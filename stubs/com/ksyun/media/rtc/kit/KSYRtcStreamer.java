// Stand-in for the KSY RTC SDK (com.ksyun.media.rtc.kit.KSYRtcStreamer): the streamer stand-in with an RTCClient and the
// layout of the remote picture (sub-screen rect as fractions of the preview, which picture is the main one).
package com.ksyun.media.rtc.kit;

import android.content.Context;
import android.graphics.RectF;

import com.ksyun.media.streamer.kit.KSYStreamer;

public class KSYRtcStreamer extends KSYStreamer {
    private final RTCClient mRtcClient = new RTCClient();
    private final RectF mSubScreenRect = new RectF(0.65f, 0.1f, 0.95f, 0.4f);
    private int mSubScreenMode;
    private int mMainScreen = 1;

    public KSYRtcStreamer(Context context) {
        super(context);
    }

    public RTCClient getRtcClient() {
        return mRtcClient;
    }

    /** left, top, width and height are fractions of the preview. */
    public void setRTCSubScreenRect(float left, float top, float width, float height, int mode) {
        mSubScreenRect.set(left, top, left + width, top + height);
        mSubScreenMode = mode;
    }

    public RectF getRTCSubScreenRect() {
        return new RectF(mSubScreenRect);
    }

    public void setRTCMainScreen(int screen) {
        mMainScreen = screen;
    }

    /** Swaps which picture (1 camera, 2 remote) fills the preview. */
    public void switchRTCMainScreen() {
        mMainScreen = mMainScreen == 1 ? 2 : 1;
    }

    public int getRTCMainScreen() {
        return mMainScreen;
    }

    @Override
    public void release() {
        mRtcClient.stopCall();
        mRtcClient.unRegisterRTC();
        super.release();
    }
}
