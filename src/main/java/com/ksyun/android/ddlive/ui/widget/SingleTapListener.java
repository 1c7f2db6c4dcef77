/*
 * Callbacks for a single tap and for clearing or restoring the screen.
 */
package com.ksyun.android.ddlive.ui.widget;

/**
 * 直播间画面单击回调
 */
public interface SingleTapListener {
    void onSingleTap();

    /** 清屏（上面的界面移出） */
    void onDateUpward();

    /** 清屏后移回 */
    void onDateDownward();
}
