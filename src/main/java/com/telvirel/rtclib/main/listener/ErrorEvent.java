/*
 * Callback that receives an error as a numeric type plus a message.
 */
package com.telvirel.rtclib.main.listener;

public interface ErrorEvent {
    void onError(int errorType ,String errorMessage);
}
