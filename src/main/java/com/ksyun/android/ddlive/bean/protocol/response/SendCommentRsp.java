/*
 * Reply to sending a comment, holding the diamond count and charm value from the server, read
 * through getters only.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class SendCommentRsp {
    private int Diamond;
    private int CharmValue;

    public int getDiamond() {
        return Diamond;
    }

    public int getCharmValue() {
        return CharmValue;
    }
}
