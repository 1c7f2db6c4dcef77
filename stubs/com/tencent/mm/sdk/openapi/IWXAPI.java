// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the calls the app makes on the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** True when the request was handed to the WeChat client. */
    boolean sendReq(PayReq req);
}
