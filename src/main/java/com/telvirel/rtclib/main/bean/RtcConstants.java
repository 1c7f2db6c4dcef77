/*
 * Collects the integer codes shared by the call layer: the backend type, call scene codes 1 to 9,
 * encode methods 1 to 3 and video resolutions 0 to 3, plus the auth service address. Codes in
 * different groups overlap: 1 is RTC_TYPE_KSYUN, SOME_CALLING_YOU and
 * ENCODE_METHOD_SOFTWARE_COMPAT. A value's meaning therefore depends on the field or call that
 * takes it.
 */
package com.telvirel.rtclib.main.bean;

public class RtcConstants {
    /**
     * Base https address, with port, for the RTC auth service.
     */
    public static final String RTC_AUTH_URI = "https://rtc.vcloud.ks-live.com:6001";
    /**
     * RTC类型，当前只使用金山云
     */
    public static final int RTC_TYPE_KSYUN = 1;
    /**
     * 一场景 某某人正在呼叫
     */
    public static final int SOME_CALLING_YOU = 1;
    /**
     * 二场景 接听视频请求
     */
    public static final int ACCEPT = 2;
    /**
     * 三场景 无人接听
     */
    public static final int NO_RESPONSE = 3;
    /**
     * 四场景 取消通话
     */
    public static final int OTHER_CANCEL = 4;
    /**
     * 五场景 此人拒绝视频请求
     */
    public static final int OTHER_REFUSE = 5;
    /**
     * 六场景 不予处理操作
     */
    public static final int CALLING_TIME = 6;
    /**
     * 七场景 视频通话失败
     */
    public static final int PLAYING_CALL_FAILED = 7;
    /**
     * 八场景 主动发起通话失败
     */
    public static final int CHATING_CALL_FAILED = 8;
    /**
     * 不予理会意图包
     */
    public static final int INTENT_PROBLEM = 9;


    /**
     * 软编兼容模式
     */
    public static final int ENCODE_METHOD_SOFTWARE_COMPAT = 1;
    /**
     * 硬编
     */
    public static final int ENCODE_METHOD_HARDWARE = 2;
    /**
     * 软编
     */
    public static final int ENCODE_METHOD_SOFTWARE = 3;
    /**
     * 360P
     */
    public static final int VIDEO_RESOLUTION_360P = 0;
    /**
     * 480P
     */
    public static final int VIDEO_RESOLUTION_480P = 1;
    /**
     * 540P
     */
    public static final int VIDEO_RESOLUTION_540P = 2;
    /**
     * 720P
     */
    public static final int VIDEO_RESOLUTION_720P = 3;
}
