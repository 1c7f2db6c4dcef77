/*
 * Base class for receivers fed by a source pin: it tracks connection state and leaves format and
 * frame handling to subclasses.
 */
package com.ksyun.media.streamer.framework;

/**
 * SinkPin
 */
public abstract class SinkPin<T> {
    private boolean connected = false;

    /**
     * 返回SRCPin与SinkPin的连接状态
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * SRCPin通知SinkPin已连接
     */
    public synchronized void onConnected() {
        connected = true;
    }

    /**
     * SRCPin通知SinkPin已断开
     */
    public synchronized void onDisconnect(boolean recursive) {
        // Clears the flag whether recursive is true or false; this base class reads recursive no
        // further.
        connected = false;
    }

    /**
     * SRCPin通知SinkPin数据格式有更改
     */
    public abstract void onFormatChanged(Object format);

    /**
     * SRCPin通知SinkPin有数据可用
     */
    public abstract void onFrameAvailable(T frame);
}
