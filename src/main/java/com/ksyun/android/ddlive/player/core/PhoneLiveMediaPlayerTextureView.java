/*
 * Playback view for phone live streams. It can hand a reconnect to the host so that a fresh stream
 * address is fetched first. It also stores a flag for returning from the share page.
 */
package com.ksyun.android.ddlive.player.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手机直播的播放画面：重连时可先让宿主重新获取拉流地址；记录是否刚从分享页回来
 */
public class PhoneLiveMediaPlayerTextureView extends MediaPlayerTextureView {
    private boolean mNeedRefetchPlayStreamUrl;
    private boolean mComeBackFromShare;

    public PhoneLiveMediaPlayerTextureView(Context context) {
        super(context);
    }

    public PhoneLiveMediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedRefetchPlayStreamUrl(boolean need) {
        mNeedRefetchPlayStreamUrl = need;
    }

    /** 需要新地址时交给宿主(onResetPlayUrl)取地址后再播，否则用原地址重连 */
    @Override
    public void resetAndReconnect() {
        // The flag is cleared before the callback, giving one refetch per
        // setNeedRefetchPlayStreamUrl(true). Without a ready listener the flag stays set and the
        // stored path is replayed.
        if (mNeedRefetchPlayStreamUrl && mReadyListener != null) {
            mNeedRefetchPlayStreamUrl = false;
            mReadyListener.onResetPlayUrl();
        } else {
            super.resetAndReconnect();
        }
    }

    public boolean isComeBackFromShare() {
        return mComeBackFromShare;
    }

    public void setComeBackFromShare(boolean comeBack) {
        mComeBackFromShare = comeBack;
    }
}
