package com.telvirel.rtclib.main.listener;

/**
 * Receives state changes as int codes, and network error logs.
 */
public interface StateEvent {
    /***
     * 状态修改回调
     * @param state 状态值
     */
    void callBack(int state);

    /***
     * 网络状态异常日志
     */
    void onStateError(int descriptionCode, int logCode, String logInfo);
}
