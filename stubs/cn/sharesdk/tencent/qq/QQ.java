// Stand-in for ShareSDK (cn.sharesdk.tencent.qq.QQ): the QQ platform, signing in with a local identity.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String userNamePrefix() {
        return "QQ用户";
    }
}
