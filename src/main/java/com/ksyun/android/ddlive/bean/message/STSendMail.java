/*
 * Request body wrapping one mail message, set once through the constructor.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 发送私信的请求体
 */
public class STSendMail {
    private STMailMsg MailMsg;

    public STSendMail(STMailMsg mailMsg) {
        MailMsg = mailMsg;
    }

    public STMailMsg getMailMsg() {
        return MailMsg;
    }
}
