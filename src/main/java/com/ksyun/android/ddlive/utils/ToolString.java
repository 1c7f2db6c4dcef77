/*
 * Adds thousands separators to a numeric string after trimming it, so " 1234567 " becomes
 * "1,234,567". Null gives "", and text that does not parse as a long, such as "12a", comes back
 * unchanged.
 */
package com.ksyun.android.ddlive.utils;

import java.text.DecimalFormat;

public class ToolString {
    /**
     * 数字串按千位加逗号分隔（如 "1234567" -> "1,234,567"），非数字原样返回
     */
    public static String getString(String number) {
        if (number == null) {
            return "";
        }
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
