// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.capture.audio.AudioRecordParams): audio capture settings.
package com.ksyun.media.streamer.capture.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioRecordParams {
    public int source = MediaRecorder.AudioSource.MIC;
    public int rate = 44100;
    public int channel = AudioFormat.CHANNEL_IN_MONO;
    public int format = AudioFormat.ENCODING_PCM_16BIT;
    /** Bytes read per frame: 1024 samples of 16-bit mono. */
    public int bufferSize = 2048;

    public int getRate() {
        return rate;
    }
}
