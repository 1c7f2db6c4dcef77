/*
 * Mutable holder for an image's format code, width, height and orientation, all public and set
 * together by the constructor.
 */
package com.ksyun.media.streamer.framework;

/**
 * 图像格式
 */
public class ImgBufFormat {
    public int format;
    public int width;
    public int height;
    public int orientation;

    /**
     * 构造函数
     */
    public ImgBufFormat(int format, int width, int height, int orientation) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
