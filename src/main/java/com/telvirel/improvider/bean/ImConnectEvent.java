/*
 * Carries a connection status code in one public, mutable field.
 */
package com.telvirel.improvider.bean;

public class ImConnectEvent {
    public int statusCode;

    public ImConnectEvent(int statusCode) {
        this.statusCode = statusCode;
    }
}
