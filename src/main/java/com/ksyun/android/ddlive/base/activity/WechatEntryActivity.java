/*
 * Handles callbacks from the WeChat SDK's handler activity. A request to get a message from WeChat
 * just launches this app's launcher activity. A request to show a message displays the extInfo of
 * an app-extension object in a top snackbar and ignores any other kind of media.
 */
package com.ksyun.android.ddlive.base.activity;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

public class WechatEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        //启动当前App
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj
                    = (WXAppExtendObject) wxMediaMessage.mediaObject;
            //extInfo是分享者在微信分享时传入的额外信息
            KsyunTopSnackBar
                    .make(KsyunLiveClient.sApplicationContext,obj.extInfo,3500)
                    .show();
        }
    }
}
