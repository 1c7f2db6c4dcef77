/*
 * Audio frame that carries its AudioBufFormat alongside the buffer, timestamps and flags from
 * AVBufFrame.
 */
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * 音频帧
 */
public class AudioBufFrame extends AVBufFrame {
    public AudioBufFormat format;

    /**
     * 构造函数
     */
    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
        this.dts = pts;
    }

    @Override
    public AudioBufFrame clone() {
        // The clone shares the same buffer and format objects. dts and flags are copied afterwards
        // because the constructor sets them to pts and 0.
        AudioBufFrame frame = new AudioBufFrame(format, buf, pts);
        frame.dts = dts;
        frame.flags = flags;
        return frame;
    }
}
