/*
 * Callback contract for call lifecycle events: registration success, incoming call, connection and
 * disconnection.
 */
package com.telvirel.rtclib.main.listener;

public interface CallEvent {
    /***
     * 注册成功
     */
    void onRegisterSuccess();
    /***
     * 收到呼叫
     */
    void onReceivedCall();
    /***
     * 呼叫连接
     */
    void onCallConnected();
    /***
     * 呼叫断开
     */
    void onCallDisconnected();
}
