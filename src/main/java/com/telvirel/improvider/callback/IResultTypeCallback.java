/*
 * A generic callback that delivers a typed result on success, or a code and a description on
 * failure.
 */
package com.telvirel.improvider.callback;

public interface IResultTypeCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String desc);
}
