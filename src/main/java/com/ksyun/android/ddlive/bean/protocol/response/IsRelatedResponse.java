/*
 * Single boolean result of a relation check, false when never set.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class IsRelatedResponse {
    private boolean Result;

    public boolean isResult() {
        return Result;
    }
}
