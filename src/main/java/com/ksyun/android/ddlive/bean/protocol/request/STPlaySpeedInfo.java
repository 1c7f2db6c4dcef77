/*
 * Startup delays for the first audio frame, video frame and network packet.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STPlaySpeedInfo {
    public int FirstAudioFrameDelay;
    public int FirstVideoFrameDelay;
    public int FirstNetworkPackageDelay;
}
