/*
 * Describes an audio stream by sample format, sample rate, channel count and codec id, and
 * compares two such descriptions.
 */
package com.ksyun.media.streamer.framework;

/**
 * 音频格式
 */
public class AudioBufFormat {
    public int sampleFormat;
    public int sampleRate;
    public int channels;
    public int codecId;

    private AudioBufFormat() {}

    /**
     * 构造函数
     */
    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
        // The constructor always sets codecId to 0, and it changes only if the public field is
        // written.
        this.codecId = 0;
    }

    /**
     * 比较两个AudioBufFormat是否相同
     */
    public boolean equals(AudioBufFormat format) {
        // A null argument is never equal, so false is returned before any field is read.
        if (format == null) {
            return false;
        }
        return sampleFormat == format.sampleFormat &&
                sampleRate == format.sampleRate &&
                channels == format.channels &&
                codecId == format.codecId;
    }
}
