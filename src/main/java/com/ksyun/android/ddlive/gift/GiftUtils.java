/*
 * Builds the texts of the purchase confirmation dialog by plain string concatenation.
 */
package com.ksyun.android.ddlive.gift;

/**
 * 购买确认框里的文案
 */
public class GiftUtils {

    public static String formatName(String name) {
        return "确定购买" + name + "吗？";
    }

    /**
     * @param price   价格(钻石)
     * @param balance 当前钻石余额
     */
    public static String formatDiamond(long price, long balance) {
        // Numbers appear as plain digits, with no grouping or unit conversion.
        return "将花费" + price + "钻石，当前余额" + balance + "钻石";
    }
}
