/*
 * One config entry keyed by ConfigType with both an int slot and a string slot; the class itself
 * does not say which slot a given type uses.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class GlobalConfigInfo {
    private int ConfigType;
    private int ValueInt;
    private String ValueString;

    public int getConfigType() {
        return ConfigType;
    }

    public int getValueInt() {
        return ValueInt;
    }

    public String getValueString() {
        return ValueString;
    }
}
