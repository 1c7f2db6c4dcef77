/*
 * Treats null, "" and whitespace-only strings such as "  " as empty.
 */
package com.ksyun.android.ddlive.utils;

public class StringsHelper {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
