/*
 * Process-wide player settings held in an eagerly created singleton. Defaults are auto-buffering
 * on, render mode 0 and log level 0. The getters and setters are plain field accesses with no
 * checking of the int values.
 */
package com.ksyun.android.ddlive.player.callback;

/**
 * 播放器配置：自动缓冲、渲染模式、日志级别，创建播放器时读取
 */
public class PlayConfig {
    private static final PlayConfig sInstance = new PlayConfig();

    private boolean mAutoBuffer = true;
    private int mRenderMode;
    private int mLogLevel;

    public static PlayConfig getInstance() {
        return sInstance;
    }

    public boolean isAutoBuffer() {
        return mAutoBuffer;
    }

    public void setAutoBuffer(boolean autoBuffer) {
        mAutoBuffer = autoBuffer;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }
}
