/*
 * Sends a third-party login to the server so the platform's user data can be exchanged for an
 * account.
 */
package com.ksyun.android.ddlive.ui.enterance.model;

import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.bean.protocol.request.ThirdPartyLoginReq;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;

/**
 * 第三方登录：把平台返回的用户信息交给服务端换取账号
 */
public class KsyunLoginApi extends BaseModelApi {

    public static void thirdPartLogin(String tag, UserInfoBundle userInfoBundle, JsonResponseCallback callback) {
        // Sends ThirdPartyLoginReq built from the bundle to the ThirdPartLogin endpoint inherited
        // from BaseModelApi, with the cookie attached. The tag labels the request, and the raw
        // JSON result goes straight to callback.
        exeRequestWithCookie(ThirdPartLogin, tag, new ThirdPartyLoginReq(userInfoBundle), callback);
    }
}
