/*
 * Callbacks signalling the player is ready or that the play URL must be reset.
 */
package com.ksyun.android.ddlive.player.callback;

public interface PlayerReadyListener {

    void onReady();

    void onResetPlayUrl();
}
