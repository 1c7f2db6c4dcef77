// Stand-in for ShareSDK's WeChat platforms: they need the WeChat client (package com.tencent.mm) on the device.
package cn.sharesdk.wechat.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;

public abstract class WechatPlatform extends Platform {
    protected WechatPlatform(Context context) {
        super(context);
    }

    @Override
    protected String userNamePrefix() {
        return "微信用户";
    }

    @Override
    protected Throwable checkClient(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return new WechatClientNotExistException();
        }
    }

    @Override
    protected void putUserExtras(java.util.HashMap<String, Object> res) {
        // unionid equals id here; WeChat's union id differs from the per-app openid.
        res.put("unionid", getDb().getUserId());
    }
}
