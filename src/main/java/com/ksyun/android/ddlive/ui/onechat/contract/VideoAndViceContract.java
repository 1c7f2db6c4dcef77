/*
 * Declares only an empty view interface, with no presenter side.
 */
package com.ksyun.android.ddlive.ui.onechat.contract;

public interface VideoAndViceContract {

    interface view {

    }
}
