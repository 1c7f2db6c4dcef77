// Stand-in for ShareSDK (cn.sharesdk.wechat.moments.WechatMoments): a WeChat platform, see WechatPlatform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.wechat.utils.WechatPlatform;

public class WechatMoments extends WechatPlatform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
