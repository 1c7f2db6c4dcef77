/*
 * Receives a payment's outcome: onSuccess, or onFailed with a string code.
 */
package com.ksyun.android.ddlive.pay;

public interface IPayResultCallback {

    void onSuccess();

    void onFailed(String code);
}
