/*
 * Callbacks for player prepared, first audio frame, first video frame, error, and connection
 * status carrying a KSYMediaMeta.
 */
package com.ksyun.android.ddlive.player.callback;

import com.ksyun.media.player.KSYMediaMeta;

public interface PlayerEventListener {
    void onPlayerPrepared();
    void onPlayerFirstAudioFrame();
    void onPlayerFirstVideoFrame();
    void onPlayerError();
    void onPlayerConnectionStatus(KSYMediaMeta metaData);
}
