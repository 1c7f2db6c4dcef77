package com.ksyun.android.ddlive.utils;

import android.net.Uri;

/**
 * 播放日志统计用的辅助方法
 */
public class PlayerLogUtil {
    /**
     * 拉流地址的域名，如 rtmp://pull.example.com/live/1 -> pull.example.com；无法解析时为空串
     */
    public static String getDomainByUrl(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
