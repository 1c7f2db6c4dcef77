package com.ksyun.android.ddlive.player.callback;

/**
 * Receive system electric quantity intent broadcast listener
 */
public interface PowerStateListener {
    /**
     * The values of state are set by whoever dispatches the broadcast, not by this interface.
     */
    void onPowerState(int state);
}
