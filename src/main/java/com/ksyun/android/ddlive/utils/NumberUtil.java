package com.ksyun.android.ddlive.utils;

import java.math.BigDecimal;

public class NumberUtil {
    /**
     * 一万及以上显示为 "x.x万"（保留一位小数，舍去），以下原样显示
     */
    public static String changeNumberToWan(long number) {
        if (Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        BigDecimal wan = new BigDecimal(number).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN);
        return wan.stripTrailingZeros().toPlainString() + "万";
    }
}
