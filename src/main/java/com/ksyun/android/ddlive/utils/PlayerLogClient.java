/*
 * Collects statistics for one playback: start time, first-frame delays, buffering count and time,
 * and errors. These become STPlayEventInfo records in a list that a heartbeat report drains.
 * onPlayStart or onPlayRetry resets the counters and sets the URL and start time. The onFirst* and
 * buffer-tracking calls then fill them in, and onPlayError, onPlayCancel or
 * beforeHeartbeatSendReport append a record. generateRecordList copies the pending records.
 * afterHeartbeatSendReport clears them and, if playback is still running, starts a fresh counting
 * window.
 */
package com.ksyun.android.ddlive.utils;

import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.protocol.request.STPlayBufferInfo;
import com.ksyun.android.ddlive.bean.protocol.request.STPlayEventInfo;
import com.ksyun.android.ddlive.bean.protocol.request.STPlaySpeedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器日志统计
 */

public class PlayerLogClient {

  /**
   * Created eagerly, and getInstance returns this same object.
   */
  private static PlayerLogClient mInstance = new PlayerLogClient();
  /**
   * A cap of 31,000 ms. Any duration or delay above it, or not positive, is left out of the
   * record.
   */
  private final long MAX_REPORT_DURATION = 31 * 1000;

  public PlayerLogClient() {
    mInfoList = new ArrayList<>();
  }

  public static PlayerLogClient getInstance() {
    synchronized (PlayerLogClient.class) {
      return mInstance;
    }
  }

  /**
   * Base time for the first-frame delays and the play duration; set on start, retry and heartbeat
   * continuation.
   */
  private volatile long mStartTime;

  private volatile String mUrl;
  private volatile String mDomain;
  private volatile boolean mPlayStatus;
  private volatile int mErrorCode;
  private volatile int mExtraCode;

  private volatile long mFirstVideoFrameDelay;
  private volatile long mFirstAudioFrameDelay;
  private volatile long mFirstNetworkPackageDelay;

  private volatile long mCurrentBufferDuration;
  private volatile long mBufferStartTime;
  private volatile int mBufferCount;
  private volatile long mBufferDuration;
  private volatile long mMaxBufferTime;
  /**
   * True while a buffering stall is being timed, between startTrackBufferEmptyTime and
   * endTrackBufferEmptyTime.
   */
  private volatile boolean mBufferStatus;
  private volatile long mPlayerDuration;

  /**
   * Pending records. They are added in generateAndAddRecord, copied by generateRecordList and
   * cleared after each heartbeat.
   */
  private List<STPlayEventInfo> mInfoList;

  /**
   * Also clears the URL, so generateAndAddRecord adds nothing until a new URL is set.
   */
  private void resetData() {
    mUrl = "";
    mDomain = "";
    mPlayStatus = false;
    mErrorCode = 0;
    mExtraCode = 0;
    mStartTime = 0;
    mFirstVideoFrameDelay = 0;
    mFirstAudioFrameDelay = 0;
    mFirstNetworkPackageDelay = 0;
    resetBufferEmptyCount();
    mCurrentBufferDuration = 0;
    mBufferDuration = 0;
    mMaxBufferTime = 0;
    mBufferStartTime = 0;
    mPlayerDuration = 0;
    mBufferStatus = false;
  }

  /**
   * Starts a new window at the current time but keeps the URL, domain, play status and error
   * codes. If a stall is still open, it is counted once in the new window and timed from now.
   */
  private void resetDataWithContinue(String url, boolean isLoading) {
    mStartTime = System.currentTimeMillis();
    mFirstVideoFrameDelay = 0;
    mFirstAudioFrameDelay = 0;
    mFirstNetworkPackageDelay = 0;
    mCurrentBufferDuration = 0;
    mBufferDuration = 0;
    mMaxBufferTime = 0;
    mPlayerDuration = 0;
    if (isLoading) {
      resetBufferEmptyCount();
      increaseBufferEmptyCount();
      startTrackBufferEmptyTime();
    } else {
      resetBufferEmptyCount();
      mBufferStartTime = 0;
      mBufferStatus = false;
    }
  }

  /**
   * 增加缓冲计数
   */
  public synchronized void increaseBufferEmptyCount() {
    mBufferCount++;
  }

  /**
   * 重置缓冲计数
   */
  private synchronized void resetBufferEmptyCount() {
    mBufferCount = 0;
  }

  /**
   * 开始计时
   */
  public void startTrackBufferEmptyTime() {
    mBufferStatus = true;
    mBufferStartTime = System.currentTimeMillis();
  }

  /**
   * 结束计时
   */
  public void endTrackBufferEmptyTime() {
    mBufferStatus = false;
    // For example, a stall started at 10,000 and ended at 12,500 adds 2,500 ms to the total and
    // becomes the maximum if it is the longest so far.
    mCurrentBufferDuration = System.currentTimeMillis() - mBufferStartTime;
    mBufferDuration += mCurrentBufferDuration;
    if (mCurrentBufferDuration > mMaxBufferTime) {
      mMaxBufferTime = mCurrentBufferDuration;
    }
  }

  private void setPlayerStatus(boolean playStatus) {
    mPlayStatus = playStatus;
  }

  /**
   * 加入一条记录
   */
  private synchronized void generateAndAddRecord() {
    // Without a URL, no record is produced.
    if (!TextUtils.isEmpty(mUrl)) {
      STPlayEventInfo info = new STPlayEventInfo();
      info.Url = mUrl;
      info.Domain = mDomain;
      info.PlayStatus = mPlayStatus;
      info.ErrorCode = mErrorCode;
      info.ExtraCode = mExtraCode;
      // Buffer info is attached only when the play duration lies in (0, 31000] ms; a 45,000 ms
      // window gets none. Inside the block, each field is set only when it is in range; the count
      // has no cap.
      if (mPlayerDuration > 0 && mPlayerDuration <= MAX_REPORT_DURATION) {
        STPlayBufferInfo bufferInfo = new STPlayBufferInfo();
        if (mBufferCount > 0) {
          bufferInfo.BufferCount = mBufferCount;
        }
        if (mBufferDuration > 0 && mBufferDuration <= MAX_REPORT_DURATION) {
          bufferInfo.BufferDuration = (int) mBufferDuration;
        }
        if (mMaxBufferTime > 0&&mMaxBufferTime<=MAX_REPORT_DURATION) {
          bufferInfo.MaxBufferTime = (int) mMaxBufferTime;
        }
        bufferInfo.PlayDuration = (int) mPlayerDuration;

        info.PlayBufferInfo = bufferInfo;
      }

      // Speed info is attached only when all three delays are in range. If any one is missing or
      // too large, the record has no speed info at all.
      if (mFirstNetworkPackageDelay > 0
          && mFirstNetworkPackageDelay <= MAX_REPORT_DURATION
          && mFirstAudioFrameDelay > 0
          && mFirstAudioFrameDelay <= MAX_REPORT_DURATION
          && mFirstVideoFrameDelay > 0
          && mFirstVideoFrameDelay <= MAX_REPORT_DURATION) {

        STPlaySpeedInfo speedInfo = new STPlaySpeedInfo();
        speedInfo.FirstAudioFrameDelay = (int) mFirstAudioFrameDelay;
        speedInfo.FirstVideoFrameDelay = (int) mFirstVideoFrameDelay;
        speedInfo.FirstNetworkPackageDelay = (int) mFirstNetworkPackageDelay;

        info.PlaySpeedInfo = speedInfo;
      }

      mInfoList.add(info);
    }
  }

  /**
   * 生成记录列表
   * @return 结果列表
   */
  public synchronized List<STPlayEventInfo> generateRecordList() {
    // Returns null rather than an empty list when nothing is pending. The copy keeps the caller's
    // list intact when clearList runs.
    List<STPlayEventInfo> list = null;
    if (mInfoList != null && mInfoList.size() > 0) {
      list = new ArrayList<>();
      list.addAll(mInfoList);
    }
    return list;
  }

  private synchronized void clearList() {
    if (mInfoList != null && mInfoList.size() > 0) {
      mInfoList.clear();
    }
  }

  /**
   * 首视频帧信息
   */
  public void onFirstVideoFrame() {
      mFirstVideoFrameDelay = System.currentTimeMillis() - mStartTime;

  }

  /**
   * 首音频帧信息
   */
  public void onFirstAudioFrame() {
      mFirstAudioFrameDelay = System.currentTimeMillis() - mStartTime;
  }

  /**
   * 首个网络包
   * @param time 首个网络包时间
   */
  public void onFirstDataTime(int time) {
      // The network delay is taken as given by the caller, not measured from mStartTime.
      mFirstNetworkPackageDelay = time;

  }

  /**
   * 播放错误
   * @param errorCode 错误码
   * @param extraCode 其他code
   */
  public void onPlayError(int errorCode, int extraCode) {
    // Closes any open stall and appends a record even if playback never succeeded.
    mErrorCode = errorCode;
    mExtraCode = extraCode;
    setPlayerStatus(false);

    mPlayerDuration = System.currentTimeMillis() - mStartTime;
    if (mBufferStatus) {
      endTrackBufferEmptyTime();
    }
    generateAndAddRecord();
  }

  /**
   * 播放器退出
   */
  public void onPlayerLeave() {
  }

  /**
   * 多线路重连成功回调
   * @param url 重连地址（域名）
   */
  public void onRetrySuccess(String url) {
    // Changes only the URL and domain, so the counters of the current window keep running.
    this.mUrl = url;
    this.mDomain = PlayerLogUtil.getDomainByUrl(url);
  }
  /**
   * 播放成功后回调
   */
  public void onPlaySuccess() {
    setPlayerStatus(true);
  }

  /**
   * 播放重试回调
   * @param url url相关信息
   */
  public void onPlayRetry(String url) {
    // Like onPlayStart, this discards the current counters without recording them.
    resetData();
    this.mUrl = url;
    this.mDomain = PlayerLogUtil.getDomainByUrl(url);
    this.mStartTime = System.currentTimeMillis();
  }

  /**
   * 播放开始
   *
   * @param url url相关信息
   */
  public void onPlayStart(String url) {
    resetData();
    this.mUrl = url;
    this.mDomain = PlayerLogUtil.getDomainByUrl(url);
    this.mStartTime = System.currentTimeMillis();
  }

  /**
   * 播放取消
   */
  public void onPlayCancel() {
    // A record is added only if playback had succeeded; the data is reset in every case.
    mPlayerDuration = System.currentTimeMillis() - mStartTime;
    if (mPlayStatus) {
      if (mBufferStatus) {
        endTrackBufferEmptyTime();
      }
      generateAndAddRecord();
    }
    resetData();
  }

  public void beforeHeartbeatSendReport() {

    /**心跳上报前在添加一条信息 -*/
    if(mPlayStatus){
      // Closes an open stall so its time so far is included, adds the record, then marks the stall
      // open again, because endTrackBufferEmptyTime cleared the flag and afterHeartbeatSendReport
      // relies on it.
      mPlayerDuration = System.currentTimeMillis() - mStartTime;
      if(mBufferStatus){
        endTrackBufferEmptyTime();
        generateAndAddRecord();
        mBufferStatus = true;
      }else{
        generateAndAddRecord();
      }
    }
  }

  public void afterHeartbeatSendReport() {
    /*心跳上报后重置列表以及重置数据*/
    clearList();
    if(mPlayStatus){
      // Restarts the counting window with the current URL and loading state, so the next heartbeat
      // covers only the time since this one.
      onPlayContinue(mUrl,mBufferStatus);
    }
  }

  /**
   * 播放器回调
   * @param Url 播放地址
   * @param isLoading 是否loading状态
   */
  private void onPlayContinue(String Url, boolean isLoading) {
    resetDataWithContinue(Url, isLoading);
  }
}
