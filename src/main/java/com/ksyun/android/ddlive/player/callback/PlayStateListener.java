/*
 * Callbacks an implementer receives when playback plays, video prepares, or playback pauses.
 */
package com.ksyun.android.ddlive.player.callback;

public interface PlayStateListener {

    void onPlay();

    void onVideoPreparing();

    void onPause();

}
