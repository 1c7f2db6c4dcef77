/*
 * Holds the streamer's shared numeric settings: default frame rates, resolutions and bitrates,
 * codec and encode method ids, and event and error codes.
 */
package com.ksyun.media.streamer.kit;

/**
 * 常量定义
 */
public class StreamerConstants {
    public static final float DEFAULT_PREVIEW_FPS = 15.0f;
    public static final float DEFAULT_TARGET_FPS = 15.0f;
    public static final float DEFAULT_IFRAME_INTERVAL = 3.0f;

    /**
     * Resolutions are indexes 0 to 3 in rising order, not pixel sizes; both defaults pick index 0.
     */
    public static final int VIDEO_RESOLUTION_360P = 0;
    public static final int VIDEO_RESOLUTION_480P = 1;
    public static final int VIDEO_RESOLUTION_540P = 2;
    public static final int VIDEO_RESOLUTION_720P = 3;

    public static final int DEFAULT_PREVIEW_RESOLUTION = VIDEO_RESOLUTION_360P;
    public static final int DEFAULT_TARGET_RESOLUTION = VIDEO_RESOLUTION_360P;

    /**
     * AudioBufFormat starts codecId at 0, which matches none of these ids.
     */
    public static final int CODEC_ID_AVC = 1;
    public static final int CODEC_ID_HEVC = 2;
    public static final int CODEC_ID_AAC = 256;

    public static final int DEFAULT_AUDIO_SAMPLE_RATE = 44100;
    /**
     * Bitrates are written as multiples of 1000, so 48 * 1000 stores 48000.
     */
    public static final int DEFAULT_AUDIO_BITRATE = 48 * 1000;
    public static final int DEFAULT_AUDIO_CHANNELS = 1;

    /**
     * The initial video bitrate of 600000 lies between the minimum 200000 and the maximum 800000.
     */
    public static final int DEFAULT_INIT_VIDEO_BITRATE = 600 * 1000;
    public static final int DEFAILT_MIN_VIDEO_BITRATE = 200 * 1000;
    public static final int DEFAULT_MAX_VIDEO_BITRATE = 800 * 1000;

    /**
     * These ids are separate choices: 3 equals 1 | 2, so they cannot be combined as bit flags.
     */
    public static final int ENCODE_METHOD_SOFTWARE_COMPAT = 1;
    public static final int ENCODE_METHOD_HARDWARE = 2;
    public static final int ENCODE_METHOD_SOFTWARE = 3;

    /**
     * Success and notice codes are zero or positive; every error code below is negative.
     */
    public static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;
    public static final int KSY_STREAMER_OPEN_FILE_SUCCESS = 1;
    public static final int KSY_STREAMER_CAMERA_INIT_DONE = 1000;

    /**
     * Encoder and connection errors interleave between -1003 and -1011, so match exact values
     * rather than a range.
     */
    public static final int KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN = -1003;
    public static final int KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED = -1004;
    public static final int KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED = -1008;
    public static final int KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN = -1011;
    public static final int KSY_STREAMER_ERROR_CONNECT_FAILED = -1006;
    public static final int KSY_STREAMER_ERROR_CONNECT_BREAKED = -1007;
    public static final int KSY_STREAMER_ERROR_DNS_PARSE_FAILED = -1009;
    public static final int KSY_STREAMER_ERROR_PUBLISH_FAILED = -1010;

    /**
     * Codes 3001 to 3003 are notices about send speed and estimated bandwidth, not errors.
     */
    public static final int KSY_STREAMER_FRAME_SEND_SLOW = 3001;
    public static final int KSY_STREAMER_EST_BW_RAISE = 3002;
    public static final int KSY_STREAMER_EST_BW_DROP = 3003;

    public static final int KSY_STREAMER_CAMERA_ERROR_START_FAILED = -2002;
    public static final int KSY_STREAMER_CAMERA_ERROR_UNKNOWN = -2001;
    public static final int KSY_STREAMER_CAMERA_ERROR_EVICTED = -2007;
    public static final int KSY_STREAMER_CAMERA_ERROR_SERVER_DIED = -2006;

    public static final int KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED = -2003;
    public static final int KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN = -2005;

    public static final int KSY_STREAMER_ERROR_AV_ASYNC = -2004;

    /**
     * File publisher errors fill the block from -4000 to -4004.
     */
    public static final int KSY_STREAMER_FILE_PUBLISHER_ERROR_UNKNOWN = -4000;
    public static final int KSY_STREAMER_FILE_PUBLISHER_OPEN_FAILED = -4001;
    public static final int KSY_STREAMER_FILE_PUBLISHER_WRITE_FAILED = -4002;
    public static final int KSY_STREAMER_FILE_PUBLISHER_CLOSE_FAILED = -4003;
    public static final int KSY_STREAMER_FILE_PUBLISHER_FORMAT_NOT_SUPPORTED = -4004;
}
