/*
 * Playback buffering statistics: buffer count and durations, and play duration.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STPlayBufferInfo {
    public int BufferCount;
    public int BufferDuration;
    public int MaxBufferTime;
    public int PlayDuration;
}
