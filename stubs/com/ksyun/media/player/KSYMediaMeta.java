// Stand-in for the KSY player SDK (com.ksyun.media.player.KSYMediaMeta): connection timings of a stream, in milliseconds.
package com.ksyun.media.player;

public class KSYMediaMeta {
    public long mAnalyzeDnsTime;
    public long mHttpConnectTime;
    public long mHttpFirstDataTime;
}
