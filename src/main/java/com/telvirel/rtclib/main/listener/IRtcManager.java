package com.telvirel.rtclib.main.listener;

import com.ksyun.android.ddlive.bean.protocol.response.STRtcTokenInfo;
import com.telvirel.rtclib.main.bean.CallConfiguration;

/** 呼叫管理提供的方法集合 */
public interface IRtcManager {

  /***
   * 初始化RTC
   * @param configuration 配置信息
   */
  void init(CallConfiguration configuration);

  /***
   *  注册事件监听
   * @param callEvent 呼叫相关事件监听
   * @param errorEvent 错误状态事件监听
   * @param stRtcTokenInfo 注册Token 信息
   */
  void registerCallEvent(CallEvent callEvent, ErrorEvent errorEvent, STRtcTokenInfo stRtcTokenInfo);

  /**
   * 取消事件监听
   */
  void unregisterCallEvent();

  /**
   * 开始呼叫
   * @param remoteId 远方用户id
   */
  void startCall(String remoteId);

  /**
   * 停止呼叫
   */
  void stopCall();

  /**
   * 应答呼叫
   */
  void answerCall();

  /**
   * 拒绝接听
   */
  void rejectCall();

  /**
   * 切换音视频时调用
   */
  void switchVoice();
  /**
   * 切换摄像头时调用
   */
  void switchCamera();

  /**
   * 释放占用资源
   */
  void release();

  /***
   * 生命周期
   */
  void onResume();
  /**
   * Further lifecycle hooks alongside onResume; the declaration order here says nothing about the
   * order in which they are called.
   */
  void onDestroy();
  /**
   * onPause has no separate documentation; it belongs to the same lifecycle group as onResume and
   * onDestroy.
   */
  void onPause();

  /**
   * 设置请求码
   * @param requestCode
   */
  void setRtcMainScreen(int requestCode);
}
