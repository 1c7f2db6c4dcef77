package com.ksyun.android.ddlive.utils;

import android.app.Dialog;
import android.os.CountDownTimer;

import com.ksyun.android.ddlive.base.activity.BaseNetActivity;
import com.ksyun.android.ddlive.log.KsyLog;

/**
 * Countdown tied to a dialog. It dismisses the dialog when time runs out, or stops early once the
 * dialog is no longer showing.
 */
public class TimeCountUtil extends CountDownTimer {
    private Dialog mDialog;
    private BaseNetActivity mBaseNetActivity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TimeCountUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start(), because onTick reads mDialog without a null check.
     */
    public void setDialog(Dialog dialog, BaseNetActivity activity) {
        this.mDialog = dialog;
        this.mBaseNetActivity = activity;
    }

    @Override
    public void onFinish() {
        KsyLog.d("RTC_CHAT", "TimeCountUtil onFinish()");

        if (mDialog != null && mDialog.isShowing()) {
            KsyLog.d("RTC_CHAT", "(mDialog.isShowing()   onFinish()");
            mDialog.dismiss();
            if (mBaseNetActivity != null) {
                mBaseNetActivity.noShowRtcInvitation = true;
                mBaseNetActivity = null;
            }
            // Cleared so a later finish does nothing and the dialog is not kept alive.
            mDialog = null;
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        KsyLog.d("RTC_CHAT", "onTick millisUntilFinished = " + millisUntilFinished / 1000);
        // Cancelling here also prevents onFinish from running.
        if (!mDialog.isShowing()) {
            cancel();
        }
    }
}
