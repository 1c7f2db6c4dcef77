/*
 * Single manager flag, read through isManager and false when unset.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STQueryRoomUserIsManagerRsp {
    private boolean IsManager;

    public boolean isManager() {
        return IsManager;
    }
}
