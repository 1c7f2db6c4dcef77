/*
 * Reply carrying a user count, an invite code and invite text, read through getters only.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class ShareGetDrillResponse {
    private int UserNum;
    private int InviteCode;
    private String InviteText;

    public int getUserNum() {
        return UserNum;
    }

    public int getInviteCode() {
        return InviteCode;
    }

    public String getInviteText() {
        return InviteText;
    }
}
