/*
 * Sends a private message by passing the caller's STSendMail object itself as the SendMail request
 * body to exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.protocol.apiImp;

import com.ksyun.android.ddlive.bean.message.STSendMail;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;

/**
 * 通过服务器发送私信，收信人在私信内容里（ToOpenId）
 */
public class SendPrivateMailApi extends BaseModelApi {

    public static void sendPrivateMail(String tag, int toOpenId, STSendMail mail, JsonResponseCallback callback) {
        exeRequestWithCookie(SendMail, tag, mail, callback);
    }
}
