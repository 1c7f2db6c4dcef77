package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * Audio or video frame held in a ByteBuffer
 */
public abstract class AVBufFrame {
    public static final int FLAG_KEY_FRAME = 1;
    public static final int FLAG_CODEC_CONFIG = 2;
    public static final int FLAG_END_OF_STREAM = 4;

    public ByteBuffer buf;
    public long pts;
    public long dts;
    public int flags;

    /**
     * Clone frame to a new frame
     */
    @Override
    public abstract AVBufFrame clone();
}
