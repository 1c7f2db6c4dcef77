package com.ksyun.android.ddlive.ui.widget;

/**
 * 直播间画面单击回调
 */
public interface SingleTapListener {
    void onSingleTap();
}
