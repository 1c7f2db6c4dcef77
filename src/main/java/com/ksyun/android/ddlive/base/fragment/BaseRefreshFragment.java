/*
 * Fragment base that calls onContentRefresh on a fixed interval while the fragment is resumed.
 * onResume clears the stop flag and schedules a delayed REFRESH_CONTENT message. The handler
 * refreshes and then schedules the next message, which forms a loop. onPause removes pending
 * messages and sets the stop flag, and onDestroy drops everything queued.
 */
package com.ksyun.android.ddlive.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;

import java.lang.ref.WeakReference;

public abstract class BaseRefreshFragment extends BaseNetFragment {

    public static final int REFRESH_CONTENT = 100;

    private boolean mIsNeedStopAutoRefresh = false;
    /**
     * Created in onCreate, so sendAutoRefreshMsg and the pause and resume paths rely on onCreate
     * having run first.
     */
    private Handler mHandler;

    private void initHandler() {
        mHandler = new RefreshHandler(Looper.getMainLooper(), this);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment reachable.
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<BaseRefreshFragment> contentRef;

        RefreshHandler(Looper mainLooper, BaseRefreshFragment content) {
            super(mainLooper);
            contentRef = new WeakReference<>(content);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_CONTENT:
                    // Skips the refresh, and schedules no further message, once the fragment has
                    // been collected or the stop flag is set.
                    if (contentRef.get() != null && !contentRef.get().isNeedStopAutoRefresh()) {
                        contentRef.get().onContentRefresh();
                        contentRef.get().sendAutoRefreshMsg(true);
                    }
                    break;
            }
        }
    }

    protected abstract void onContentRefresh();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void removeAutoRefreshMsg() {
        mHandler.removeMessages(REFRESH_CONTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending messages are removed first, and the flag then blocks any refresh message sent
        // later.
        removeAutoRefreshMsg();
        setNeedStopAutoRefresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setNeedStopAutoRefresh(false);
        // Starts the loop with a delay, so the first refresh comes one interval after resuming
        // rather than immediately.
        sendAutoRefreshMsg(true);
    }

    public void sendAutoRefreshMsg(boolean delay) {
        Message msg = new Message();
        msg.what = REFRESH_CONTENT;
        if (delay) {
            // The constant is scaled by 1000 to milliseconds; a value of 30 would give a 30000 ms
            // delay.
            mHandler.sendMessageDelayed(msg, GlobalInfo.ENUM_GLOBAL_RECOMMEND_REFRESH_TIME
                    * 1000);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    public boolean isNeedStopAutoRefresh() {
        return mIsNeedStopAutoRefresh;
    }

    public void setNeedStopAutoRefresh(boolean needStopAutoRefresh) {
        this.mIsNeedStopAutoRefresh = needStopAutoRefresh;
    }


}
