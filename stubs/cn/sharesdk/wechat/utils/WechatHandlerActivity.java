// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatHandlerActivity): the screen WeChat opens with a message;
// a message passed in the intent (extra "_wxobject_message_title", "_wxappextendobject_extInfo") is handed on, then it closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("_wxappextendobject_extInfo")) {
            WXMediaMessage message = new WXMediaMessage();
            message.title = intent.getStringExtra("_wxobject_message_title");
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
            message.mediaObject = obj;
            if (intent.getBooleanExtra("_wxobject_show", false)) {
                onShowMessageFromWXReq(message);
            } else {
                onGetMessageFromWXReq(message);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
