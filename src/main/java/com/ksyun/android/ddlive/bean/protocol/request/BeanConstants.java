/*
 * H5 path constants and one mutable static countdown flag.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.router.Router2;

/**
 * H5 页面路径（由 Router2 拼上 H5 主机）与直播倒计时状态。
 */
public class BeanConstants {
    public static final String KSY_AGREEMENT = "/law/agreement";
    public static final String KSY_SHARE = "/sharepage";
    public static final String KSY_CONTRIBUTIONLIST = "/my/charms";
    public static final String KSY_BOX = "/game/box";
    public static final String KSY_ANCHOR_TASK = "/task/anchortask";
    public static final String KSY_USER_TASK = "/task/usertask";
    /**
     * A plain static int shared across the process with no synchronization; nothing in this class
     * changes it, so it keeps whatever value a caller last wrote.
     */
    public static int isFinishCountDown = 0;

    // 开播倒计时是否结束：0-未结束，1-已结束
}
