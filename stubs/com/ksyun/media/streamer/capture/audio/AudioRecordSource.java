// Stand-in for the KSY streaming SDK (com.ksyun.media.streamer.capture.audio.AudioRecordSource): a PCM source.
// States as AudioCapture reads them: 0 released, 1 initialized, 2 stopped, 3 recording.
package com.ksyun.media.streamer.capture.audio;

import java.nio.ByteBuffer;

public interface AudioRecordSource {
    int getState();

    int getRecordingState();

    int getSampleRate();

    void start();

    void stop();

    /** Reads up to size bytes into buffer; answers the bytes read, or a negative value when not recording. */
    int read(ByteBuffer buffer, int size);

    void release();
}
