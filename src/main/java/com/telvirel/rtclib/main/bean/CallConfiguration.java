/*
 * Holds the settings for one call as plain mutable fields, which RtcManager.init hands to the
 * backend's init. Each setter stores its argument as given with no checks, and each getter returns
 * the stored value. Unset fields keep Java defaults: null for the app id and views, 0 for the
 * numbers and false for the flags.
 */
package com.telvirel.rtclib.main.bean;

import android.opengl.GLSurfaceView;

import com.ksyun.android.ddlive.ui.widget.CameraHintView;

/**
 * 配置文件
 */
public class CallConfiguration {
    /**
     * Application id for the RTC service; toString prints it in full.
     */
    private String appid;
    private GLSurfaceView cameraPreviewView;
    private CameraHintView cameraHintView;
    private int frameRate;//帧率
    /**
     * Left unset it is 0, the value of VIDEO_RESOLUTION_360P in RtcConstants.
     */
    private int videoResolution;//RTC视频通话分辨率
    private int rotation;//旋转角度
    private boolean frontMirror;//前置摄像头镜像
    private boolean mute;//是否静音
    private boolean audioPreview;//是否开启内置耳机模式
    private int videoBitrate;//视频码率
    private int audioBitrate;//音频码率
    /**
     * Kept apart from rotation, with its own getter and setter; nothing here links the two.
     */
    private int orientation;//图像旋转
    private int encodeType;//编码类型
    /**
     * Left unset it is 0, which matches none of the ENCODE_METHOD_ values in RtcConstants; those
     * run from 1 to 3.
     */
    private int encodeMethod;//硬编或者软编方式

    private boolean startAuto;//是否开启自动变软编功能

    public String getAppid() {
        return appid;
    }

    /**
     * RTC APPID
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * 设置音频码率
     */
    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public CameraHintView getCameraHintView() {
        return cameraHintView;
    }

    /**
     * 设置摄像头提示组件.
     */
    public void setCameraHintView(CameraHintView cameraHintView) {
        this.cameraHintView = cameraHintView;
    }

    public GLSurfaceView getCameraPreviewView() {
        return cameraPreviewView;
    }

    /**
     * 设置摄像头预览view
     */
    public void setCameraPreviewView(GLSurfaceView details) {
        // The argument named details is stored as the camera preview surface.
        this.cameraPreviewView = details;
    }

    public int getEncodeMethod() {
        return encodeMethod;
    }

    /**
     * 软编还是硬编
     */
    public void setEncodeMethod(int encodeMethod) {
        // Any int is stored; nothing here ties it to the ENCODE_METHOD_ codes.
        this.encodeMethod = encodeMethod;
    }

    public int getEncodeType() {
        return encodeType;
    }

    /**
     * 编码设置
     */
    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * 帧率
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * 设置旋转角度
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * 视频码率
     */
    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    /**
     * RTC视频通话分辨率
     * {@link RtcConstants}
     */
    public void setVideoResolution(int videoResolution) {
        // Stores any int; values outside the four VIDEO_RESOLUTION_ codes 0 to 3 are not rejected
        // here.
        this.videoResolution = videoResolution;
    }

    public boolean isAudioPreview() {
        return audioPreview;
    }

    /**
     * 设置是否开启内置耳机模式
     */
    public void setAudioPreview(boolean audioPreview) {
        this.audioPreview = audioPreview;
    }

    public boolean isFrontMirror() {
        return frontMirror;
    }

    /**
     * 设置前置摄像头是否镜像
     */
    public void setFrontMirror(boolean frontMirror) {
        this.frontMirror = frontMirror;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * 是否静音
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isStartAuto() {
        return startAuto;
    }

    /**
     * 自动软编
     */
    public void setStartAuto(boolean startAuto) {
        this.startAuto = startAuto;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order; the two views appear through their own
        // toString, or as null when unset.
        return "CallConfiguration{" +
                "appid='" + appid + '\'' +
                ", cameraPreviewView=" + cameraPreviewView +
                ", cameraHintView=" + cameraHintView +
                ", frameRate=" + frameRate +
                ", videoResolution=" + videoResolution +
                ", rotation=" + rotation +
                ", frontMirror=" + frontMirror +
                ", mute=" + mute +
                ", audioPreview=" + audioPreview +
                ", videoBitrate=" + videoBitrate +
                ", audioBitrate=" + audioBitrate +
                ", orientation=" + orientation +
                ", encodeType=" + encodeType +
                ", encodeMethod=" + encodeMethod +
                ", startAuto=" + startAuto +
                '}';
    }
}
