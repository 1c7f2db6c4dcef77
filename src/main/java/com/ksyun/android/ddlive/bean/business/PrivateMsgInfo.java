/*
 * Pairs a mail message with the other party's info. The constructor stores both references, and no
 * accessor reads them back.
 */
package com.ksyun.android.ddlive.bean.business;

import com.ksyun.android.ddlive.bean.message.STMailMsg;

/**
 * 本地保存的私信内容：私信本身（键 MailMsg）和对方信息（键 otherInfo）。
 */
public class PrivateMsgInfo {
    private STMailMsg MailMsg;
    private OtherInfo otherInfo;

    public PrivateMsgInfo(STMailMsg mailMsg, OtherInfo otherInfo) {
        MailMsg = mailMsg;
        this.otherInfo = otherInfo;
    }
}
