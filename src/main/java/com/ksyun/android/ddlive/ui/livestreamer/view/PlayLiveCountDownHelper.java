/*
 * Shows a short countdown by inflating a layout from a ViewStub and stepping the level of its
 * image drawable from 3 down to 0, one step per second. When the count passes 0, the shared flag
 * BeanConstants.isFinishCountDown decides the ending. At 0, the layout is hidden one second later
 * and the CountDownFinish listener is called. Otherwise the layout is hidden at once with no
 * callback, and the flag is reset to 0.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.request.BeanConstants;
import com.ksyun.android.ddlive.log.KsyLog;

public class PlayLiveCountDownHelper {
    private Context mContext;
    private View mCountDownLayout;
    private ViewStub mCountDownStub;
    /**
     * Must be set before a countdown ends with isFinishCountDown at 0, because it is called there
     * without a null check.
     */
    private CountDownFinish mCountDownFinish = null;

    public interface CountDownFinish {
        void countDownOver();
    }

    public void setCountDownFinish(CountDownFinish countDownFinish) {
        this.mCountDownFinish = countDownFinish;
    }

    public PlayLiveCountDownHelper(Context context, ViewStub viewStub) {
        this.mContext = null;
        this.mContext = context;
        this.mCountDownStub = viewStub;
    }

    private void initView() {
        if (this.mCountDownLayout != null) {
            ImageView imageView = (ImageView) this.mCountDownLayout.findViewById(R.id.iv_playlive_countdown_time);
            // Starting at level 3 gives four shown levels, 3, 2, 1 and 0, before the ending runs.
            imageView.setImageLevel(3);
            resetCountDownTimeNumber(imageView);
        }
    }

    // Steps the image level down once per second; after level 0 the layout is hidden.
    public void resetCountDownTimeNumber(final ImageView imageView) {
        long delayMs = 1000;
        // Once level 0 is shown, the next run is posted with no delay. Level 0 then stays visible
        // only for the extra second on the callback path.
        if (imageView.getDrawable().getLevel() == 0) {
            delayMs = 0;
        }
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace from 3: after one second the level is 2, then 1, then 0. An immediate run
                // then computes -1 and falls through to the ending, about three seconds in.
                int level = imageView.getDrawable().getLevel() - 1;
                if (level >= 0) {
                    KsyLog.d("resetCountDownTimeNumber  ");
                    imageView.setImageLevel(level);
                    // Each run posts the next one, so only one runnable is pending at a time for a
                    // countdown.
                    PlayLiveCountDownHelper.this.resetCountDownTimeNumber(imageView);
                    return;
                }
                KsyLog.d("resetCountDownTimeNumber else isFinishCountDown = " + BeanConstants.isFinishCountDown);
                if (BeanConstants.isFinishCountDown == 0) {
                    // The extra second keeps the last image on screen. The continuation runs on
                    // the UI thread because it touches a view and the listener.
                    Task.delay(1000L).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            PlayLiveCountDownHelper.this.mCountDownLayout.setVisibility(View.GONE);
                            PlayLiveCountDownHelper.this.mCountDownFinish.countDownOver();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    return;
                }
                PlayLiveCountDownHelper.this.mCountDownLayout.setVisibility(View.GONE);
                // Reset so the next countdown takes the callback path unless the flag is set again
                // first.
                BeanConstants.isFinishCountDown = 0;
            }
        }, delayMs);
    }

    public void showCountDownAnimation() {
        // The stub is inflated only once. Later calls do nothing, so a second countdown never
        // starts from here.
        if (this.mCountDownLayout == null) {
            this.mCountDownStub.setLayoutResource(R.layout.ksyun_layout_palylive_countdown);
            this.mCountDownLayout = this.mCountDownStub.inflate();
            initView();
        }
    }
}
