/*
 * Formats timestamps given in seconds or milliseconds using the default locale and the device time
 * zone. formatTimeDay first checks whether the instant falls on today's or yesterday's calendar
 * day and returns a fixed word for those. Otherwise it falls back to the same pattern formatting
 * as formatTime.
 */
package com.ksyun.android.ddlive.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtil {

    /**
     * @param time         时间值
     * @param pattern      格式，如 "yyyy-MM-dd HH:mm"
     * @param isMileSecond time 是否为毫秒，否则为秒
     */
    public static String formatTime(long time, String pattern, boolean isMileSecond) {
        // Seconds are multiplied by 1000 as a long, so 1500 becomes 1500000 ms.
        long ms = isMileSecond ? time : time * 1000L;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /**
     * 今天显示"今天"，昨天显示"昨天"，其余按 pattern 显示日期
     */
    public static String formatTimeDay(long time, String pattern, boolean isMileSecond) {
        long ms = isMileSecond ? time : time * 1000L;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        // Yesterday comes from stepping a copy of now back one day. On the first day of a year
        // this lands in the previous year, which is why year and day-of-year are both compared.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "今天";
        } else if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }
}
