// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.kit.OnAudioRawDataListener): lets the app process captured PCM.
package com.ksyun.media.streamer.kit;

public interface OnAudioRawDataListener {
    short[] OnAudioRawData(short[] data, int count);
}
