/*
 * Shared string constants used as tag arguments to KsyLog, so that lines from one feature carry
 * the same tag, or prefix_TAG once a prefix is set through init. Some values differ from their
 * names: TASK is "EVERY_DAY_TASK" and CHEST is "CHEST_RIGHTS", while MEDAL_HONOR and thirdLogin
 * have mixed-case values.
 */
package com.ksyun.android.ddlive.log;

public class KsyunTag {
    public static final String GIFT =  "GIFT";
    public static final String UPDATE = "UPDATE";
    public static final String CONFIG = "CONFIG";//app的配置
    public static final String INIT = "INIT";//app的初始化
    public static final String ALL_ROOM_MSG = "ALL_ROOM_MSG";
    public static final String TASK = "EVERY_DAY_TASK";
    public static final String VIP = "VIP";
    public static final String MEDAL_HONOR = "medalHonor";
    public static final String CHEST = "CHEST_RIGHTS";
    public static final String RED_PACKET = "RED_PACKET";
    public static final String RTC_CHAT = "RTC_CHAT";
    public static final String UI_MODULE = "UI_MODULE";
    public static final String LEVEL_UP = "LEVEL_UP";
    public static final String thirdLogin = "thirdLogin";
    public static final String JS_BRIDGE = "JS_BRIDGE";
    public static final String CLICK_LIKE = "CLICK_LIKE";
    public static final String ALIPAY = "ALIPAY";

    public static final String PICTURE_VERIFY = "PICTURE_VERIFY";

}
