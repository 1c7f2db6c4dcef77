/*
 * A callback that delivers a string payload on success, or a code and a description on failure.
 */
package com.telvirel.improvider.callback;

public interface IResultWithJsonCallback {
    void onSuccess(String data);

    void onFailure(int code, String desc);
}
