/*
 * Turns error codes into user-facing text by joining string resources with the code, covering
 * general, network, RongIM and streamer errors; each call reads its resources from the given
 * context and keeps no state.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;

import com.ksyun.android.ddlive.R;

public class ErrorTypeUtil {

    public static String getErrorHint(Context context, int errType) {
        // The code is appended directly after the resource text with no separator, so for 404 the
        // result ends in "404".
        return context.getResources().getString(R.string.error_hint_text_unknow_reason) + errType;
    }

    public static String getNetworkFailureHint(Context context) {
        return context.getResources().getString(R.string.error_hint_network_failure);
    }

    /** 获取融云错误信息 */
    public static String makeRongIMErrorMsg(final Context context, final int errCode,
            final String subInfo) {
        // Appends the default prefix, then the code label and errCode, then the detail label and
        // subInfo, in that order; a null subInfo is appended as "null".
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(
                context.getResources().getString(R.string.error_hint_rongim_default_prefix));
        stringBuilder.append(
                context.getResources().getString(R.string.error_hint_rongim_err_code_prefix))
                .append(errCode);
        stringBuilder.append(
                context.getResources().getString(R.string.error_hint_rongim_err_detail_prefix))
                .append(subInfo);
        return stringBuilder.toString();
    }

    /** 获取Streamer错误信息 */
    public static String makeStreamerErrorMsg(final Context context, final int subInfo) {
        final StringBuilder stringBuilder = new StringBuilder();
        // Unlike in the RongIM method, subInfo here is an int code, appended right after the
        // streamer prefix.
        stringBuilder.append(
                context.getResources().getString(R.string.error_hint_streamer_err_default_prefix))
                .append(subInfo);
        return stringBuilder.toString();
    }
}
