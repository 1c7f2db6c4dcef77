// Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo): the SinaWeibo platform, signing in with a local identity.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String userNamePrefix() {
        return "微博用户";
    }

    @Override
    protected void putUserExtras(java.util.HashMap<String, Object> res) {
        res.put("idstr", getDb().getUserId());
    }
}
