/*
 * Plays the bundled asset sound on a loop and forwards completion and error events to one
 * registered listener. prepare must run before start, because the player built in the constructor
 * has no data source. stop acts only on a looping player, and then drops both the player and the
 * context.
 */
package com.telvirel.rtclib.main.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerHelper {

  private Context mContext;
  private MediaPlayer mediaPlayer;
  private MediaPlayerHelperListener mListener;

  public MediaPlayerHelper(Context context) {
    this.mContext = context;
    mediaPlayer = new MediaPlayer();
  }

  /** 暂停声音 */
  public void pause() {
    mediaPlayer.pause();
  }

  /** 预播放 */
  public void prepare() {
    try {
      // The descriptor is opened before the old player is released, so an IOException here leaves
      // the existing player in place.
      AssetFileDescriptor fd = mContext.getAssets().openFd("weixinsound.wav");
      if (mediaPlayer != null) {
        mediaPlayer.release();
      }
      mediaPlayer = new MediaPlayer();
      try {
        mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      } finally {
        fd.close();
      }
      mediaPlayer.prepare();
      mediaPlayer.setOnCompletionListener(
          new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
              // The listener is not null-checked, so setListClickListener must be called before
              // playback ends.
              mListener.onCompletate();
            }
          });
      mediaPlayer.setOnErrorListener(
          new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
              mListener.onError();
              // Returning false makes MediaPlayer also call the completion listener, so
              // onCompletate follows onError.
              return false;
            }
          });
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** 释放播放器 */
  public void release() {
    if (mContext != null) {
      mContext = null;
    }
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public void setListClickListener(MediaPlayerHelperListener listener) {
    mListener = listener;
  }

  public void start() {
    // 循环播放
    mediaPlayer.setLooping(true);
    mediaPlayer.start();
  }

  /** 停止声音 */
  public void stop() {
    try {
      // Only a player set to loop by start is stopped and released; any other state does nothing.
      if (mediaPlayer.isLooping()) {
        mediaPlayer.stop();
        release();
      }
    } catch (Exception e) {
    }
  }

  public interface MediaPlayerHelperListener {
    void onCompletate();

    void onError();
  }
}
