// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): no WeChat client is on this device, so no request
// reaches one and no payment is made; only a test's own call may pretend a client is there.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile boolean sTestClientInstalled;

    /** Test-only: pretend a WeChat client is installed (requests are then accepted, no result comes back by itself). */
    public static void setClientInstalledForTest(boolean installed) {
        sTestClientInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String mAppId = appId;

            @Override
            public boolean registerApp(String id) {
                mAppId = id;
                return !TextUtils.isEmpty(id);
            }

            @Override
            public boolean isWXAppInstalled() {
                return sTestClientInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return sTestClientInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.d("WXAPI", "sendReq app=" + mAppId + " " + req);
                return sTestClientInstalled && req != null && !TextUtils.isEmpty(req.prepayId);
            }
        };
    }
}
