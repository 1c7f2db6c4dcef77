// Stand-in for the KSY RTC SDK (com.ksyun.media.rtc.kit.RTCClient): registration and one-to-one calls. Clients registered
// in this process ring each other (event 5) and connect when answered; a callee outside the process answers at once,
// a callee already in a call or ringing fails the call (-3).
// Events: 1 registered, 2 unregistered, 3 call started, 4 call stopped, 5 incoming call; errors: -1 auth failed.
package com.ksyun.media.rtc.kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RTCClient {
    public interface RTCEventChangedListener {
        void onEventChanged(int event, Object obj);
    }

    public interface RTCErrorListener {
        void onError(int ret, int errType);
    }

    public static final int RTC_EVENT_REGISTED = 1;
    public static final int RTC_EVENT_UNREGISTED = 2;
    public static final int RTC_EVENT_STARTED = 3;
    public static final int RTC_EVENT_STOPPED = 4;
    public static final int RTC_EVENT_CALL_COMMING = 5;
    public static final int RTC_ERROR_AUTH_FAILED = -1;
    public static final int RTC_ERROR_STARTED_FAILED = -3;

    private static final Map<String, RTCClient> sRegistered = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RTCEventChangedListener mEventListener;
    private RTCErrorListener mErrorListener;
    private String mAuthServer;
    private String mToken;
    private String mUserId;
    private String mUniqueName;
    private float mResolutionScale = 1f;
    private int mFps = 15;
    private int mVideoBitrate;
    private boolean mRegistered;
    private RTCClient mPeer;
    private boolean mInCall;

    public void setRTCAuthInfo(String authServer, String token, String userId) {
        mAuthServer = authServer;
        mToken = token;
        mUserId = userId;
    }

    public void setRTCUniqueName(String uniqueName) {
        mUniqueName = uniqueName;
    }

    /**
     * Scale, frame rate and bit rate are only stored. No video is captured, encoded or sent in
     * this stub.
     */
    public void setRTCResolutionScale(float scale) {
        mResolutionScale = scale;
    }

    public void setRTCFps(int fps) {
        mFps = fps;
    }

    public void setRTCVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setRTCEventListener(RTCEventChangedListener listener) {
        mEventListener = listener;
    }

    public void setRTCErrorListener(RTCErrorListener listener) {
        mErrorListener = listener;
    }

    private void event(final int event, final Object obj) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onEventChanged(event, obj);
                }
            }
        });
    }

    private void error(final int ret, final int type) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorListener != null) {
                    mErrorListener.onError(ret, type);
                }
            }
        });
    }

    /** Registers the user of the auth info; a missing token or user fails with -1. */
    public void registerRTC() {
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mUserId)) {
            error(RTC_ERROR_AUTH_FAILED, 0);
            return;
        }
        synchronized (sRegistered) {
            sRegistered.put(mUserId, this);
            mRegistered = true;
        }
        event(RTC_EVENT_REGISTED, null);
    }

    public void unRegisterRTC() {
        synchronized (sRegistered) {
            if (!mRegistered) {
                return;
            }
            if (sRegistered.get(mUserId) == this) {
                sRegistered.remove(mUserId);
            }
            mRegistered = false;
        }
        event(RTC_EVENT_UNREGISTED, null);
    }

    public void startCall(String remoteId) {
        RTCClient peer;
        synchronized (sRegistered) {
            if (!mRegistered || mInCall || TextUtils.isEmpty(remoteId)) {
                error(RTC_ERROR_STARTED_FAILED, 0);
                return;
            }
            peer = sRegistered.get(remoteId);
            if (peer != null && peer.mPeer != null) {
                // 对方正在通话或振铃中：呼叫失败，不打扰对方
                error(RTC_ERROR_STARTED_FAILED, 486);
                return;
            }
            mInCall = true;
            mPeer = peer;
            if (peer != null) {
                peer.mPeer = this;
            }
        }
        if (peer != null) {
            peer.event(RTC_EVENT_CALL_COMMING, mUserId);
        } else {
            event(RTC_EVENT_STARTED, remoteId);
        }
    }

    public void answerCall() {
        RTCClient peer;
        synchronized (sRegistered) {
            peer = mPeer;
            if (peer == null || mInCall) {
                return;
            }
            mInCall = true;
        }
        event(RTC_EVENT_STARTED, peer.mUserId);
        peer.event(RTC_EVENT_STARTED, mUserId);
    }

    public void rejectCall() {
        hangUp();
    }

    public void stopCall() {
        hangUp();
    }

    private void hangUp() {
        RTCClient peer;
        boolean wasInCall;
        synchronized (sRegistered) {
            peer = mPeer;
            wasInCall = mInCall;
            mPeer = null;
            mInCall = false;
            if (peer != null) {
                peer.mPeer = null;
                peer.mInCall = false;
            }
        }
        if (wasInCall || peer != null) {
            event(RTC_EVENT_STOPPED, null);
        }
        if (peer != null) {
            peer.event(RTC_EVENT_STOPPED, null);
        }
    }
}
