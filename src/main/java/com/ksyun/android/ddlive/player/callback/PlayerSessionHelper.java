/*
 * Requests music-stream audio focus when a playback session starts and abandons it when the
 * session stops. A non-null sAudioManager marks an open session, so repeated starts request focus
 * only once. Both methods are synchronized to keep that check atomic.
 */
package com.ksyun.android.ddlive.player.callback;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播放会话：播放期间占用音频焦点，结束时归还
 */
public class PlayerSessionHelper {
    private static AudioManager sAudioManager;
    private static final AudioManager.OnAudioFocusChangeListener sFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static synchronized void startSession(Context context) {
        if (sAudioManager == null) {
            // Uses the application context so the static field does not hold on to an Activity.
            sAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            sAudioManager.requestAudioFocus(sFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public static synchronized void stopSession() {
        if (sAudioManager != null) {
            // The listener instance given to requestAudioFocus must be passed here, because focus
            // is released per listener.
            sAudioManager.abandonAudioFocus(sFocusListener);
            sAudioManager = null;
        }
    }
}
