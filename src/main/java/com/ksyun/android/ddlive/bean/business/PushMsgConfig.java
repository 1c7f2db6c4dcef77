/*
 * Holds one user's push setting: an OpenId and an Enable flag, which is false until set.
 */
package com.ksyun.android.ddlive.bean.business;

public class PushMsgConfig {
    private int OpenId;
    private boolean Enable;

    public int getOpenId() {
        return OpenId;
    }

    public void setOpenId(int OpenId) {
        this.OpenId = OpenId;
    }

    /**
     * Uses a get prefix rather than is, so it must be called as getEnable.
     */
    public boolean getEnable() {
        return Enable;
    }

    public void setEnable(boolean Enable) {
        this.Enable = Enable;
    }
}
