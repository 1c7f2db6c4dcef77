/*
 * Pairs an image buffer with its format and timestamps, and can copy that pairing into a new
 * frame.
 */
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * Image frame
 */
public class ImgBufFrame extends AVBufFrame {
    public ImgBufFormat format = null;

    private ImgBufFrame() {
        super();
        this.buf = null;
        this.pts = 0;
        this.dts = 0;
    }

    /**
     * 构造函数
     */
    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        super();
        this.format = format;
        this.buf = buf;
        this.pts = pts;
        this.dts = pts;
    }

    /**
     * Clone frame to a new frame
     *
     * @return the new frame
     */
    @Override
    public ImgBufFrame clone() {
        // The clone shares the same format object and ByteBuffer, so pixels are not duplicated;
        // dts is set again because the constructor makes it equal to pts.
        ImgBufFrame frame = new ImgBufFrame(format, buf, pts);
        frame.dts = dts;
        frame.flags = flags;
        return frame;
    }
}
