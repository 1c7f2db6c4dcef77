/*
 * Playback event report holding URL, domain, status and codes, plus nested buffer and speed
 * statistics.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STPlayEventInfo {
    public String Url;
    public String Domain;
    public boolean PlayStatus;
    public int ErrorCode;
    public int ExtraCode;
    public STPlayBufferInfo PlayBufferInfo;
    public STPlaySpeedInfo PlaySpeedInfo;
}
