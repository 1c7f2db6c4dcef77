// Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat): a WeChat platform, see WechatPlatform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.wechat.utils.WechatPlatform;

public class Wechat extends WechatPlatform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
