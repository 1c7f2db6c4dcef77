/*
 * A connection-result callback with three outcomes: success, failure with a code, or the separate
 * onTokenIncorrect case.
 */
package com.telvirel.improvider.callback;

/**
 * 这个回调只关心操作是否成功，不用于其他回调使用
 */
public interface IResultConnectCallback {
    void onSuccess();

    void onFailure(int code, String desc);

    void onTokenIncorrect();
}
