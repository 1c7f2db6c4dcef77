/*
 * Acts as one shared entry point for video calls. Callers get the instance through getInstance,
 * then call init with a CallConfiguration and a backend type; init builds and initialises an
 * IRtcManager. Every later call is forwarded to that backend unchanged. The only state is the
 * static context and the current backend. Each forwarding method returns silently while the
 * backend is null, so init must come first.
 */
package com.telvirel.rtclib.main;

import android.content.Context;

import com.ksyun.android.ddlive.bean.protocol.response.STRtcTokenInfo;
import com.ksyun.android.ddlive.log.KsyLog;
import com.telvirel.rtclib.main.bean.CallConfiguration;
import com.telvirel.rtclib.main.bean.RtcConstants;
import com.telvirel.rtclib.main.core.KsyunRtcManager;
import com.telvirel.rtclib.main.listener.CallEvent;
import com.telvirel.rtclib.main.listener.ErrorEvent;
import com.telvirel.rtclib.main.listener.IRtcManager;

/**
 * RTC 类
 */
public class RtcManager {
    /**
     * Replaced on every getInstance call by whatever context is passed; init uses the value
     * current at that moment to build the backend.
     */
    private static Context mApplicationContext;
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static RtcManager mInstance = new RtcManager();
    /**
     * Null until init recognises a type; a later init with a recognised type replaces it with a
     * new backend.
     */
    private IRtcManager mCurrentRtcManager;
    private int mRtcType;
    private CallEvent mCallEvent;
    private ErrorEvent mErrorEvent;

    public static RtcManager getInstance(Context context) {
        mApplicationContext = context;
        return mInstance;
    }

    /**
     * 接听通话
     */
    public void answerCall() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.answerCall();
        }
    }

    /**
     * 初始化通话SDK
     */

    public void init(CallConfiguration configuration, int rtcType) {
        // Only RTC_TYPE_KSYUN (1) builds a backend. An rtcType of, say, 2 matches no case, so any
        // backend from an earlier init stays and is initialised again with the new configuration;
        // with none, only a debug line is logged.
        switch (rtcType) {
            case RtcConstants.RTC_TYPE_KSYUN:
                mCurrentRtcManager = new KsyunRtcManager(mApplicationContext, mCallEvent, mErrorEvent);
                break;
        }

        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.init(configuration);
        } else {
            KsyLog.d("RTC_CHAT", "mCurrentRtcManager = null");
        }
    }

    /**
     * 释放所有
     */
    public void onDestroy() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.onDestroy();
        }
    }

    /**
     * 程序进入后台时请调用此方法
     */
    public void onPause() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.onPause();
        }
    }

    /**
     * 程序进入前台时请调用此方法
     */
    public void onResume() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.onResume();
        }
    }

    /**
     * 注册界面回调信息
     */
    public void registerCallEvent(CallEvent callEvent, ErrorEvent errorEvent, STRtcTokenInfo rtcTokenInfo) {
        // Passes the listeners and token straight to the backend without keeping them here, so
        // this has an effect only after init.
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.registerCallEvent(callEvent, errorEvent, rtcTokenInfo);
        }
    }

    /**
     * 拒绝接听时请调用此方法
     */
    public void rejectCall() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.rejectCall();
        }
    }


    /**
     * 释放
     */
    public void release() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.release();
        }
    }

    /**
     * 设置RTC主画面
     */
    public void setRtcMainScreen(int callState) {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.setRtcMainScreen(callState);
        }
    }

    /**
     * 主动拨打视频通话
     */
    public void startCall(String rtcSessionId) {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.startCall(rtcSessionId);
        }
    }

    /**
     * 停止视频通话时请调用此方法
     */
    public void stopCall() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.stopCall();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.switchCamera();
        }
    }

    /**
     * 切换是否静音模式
     */
    public void switchVoice() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.switchVoice();
        }
    }

    /**
     * 注销界面回调信息
     */
    public void unregisterCallEvent() {
        if (mCurrentRtcManager != null) {
            mCurrentRtcManager.unregisterCallEvent();
        }
    }

}
