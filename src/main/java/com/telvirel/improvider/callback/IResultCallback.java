/*
 * A callback that reports only success, or failure with a code and a description.
 */
package com.telvirel.improvider.callback;

/**
 * 这个回调只关心操作是否成功，不用于其他回调使用
 */
public interface IResultCallback {
    void onSuccess();

    void onFailure(int code, String desc);
}
