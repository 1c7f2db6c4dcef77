/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.ksyun.android.ddlive.sdk.exception;

/**
 * 直播SDK配置错误（如传入空的配置）
 */
public class KsyunLiveException extends Exception {

    public KsyunLiveException(String message) {
        super(message);
    }
}
