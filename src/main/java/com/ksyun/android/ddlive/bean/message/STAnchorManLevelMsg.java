/*
 * Read-only carrier of an anchor level value, exposed through getLevel.
 */
package com.ksyun.android.ddlive.bean.message;

public class STAnchorManLevelMsg {
    private int Level;

    public int getLevel() {
        return Level;
    }
}
