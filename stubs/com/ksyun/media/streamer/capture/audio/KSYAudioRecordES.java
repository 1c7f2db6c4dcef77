// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.capture.audio.KSYAudioRecordES): the OpenSL ES capture path,
// here the same silent real-rate source as AudioRecordCapture.
package com.ksyun.media.streamer.capture.audio;

public class KSYAudioRecordES extends AudioRecordCapture {
    public KSYAudioRecordES(int source, int rate, int channel, int format, int bufferSize) {
        super(rate, channel, format);
    }
}
