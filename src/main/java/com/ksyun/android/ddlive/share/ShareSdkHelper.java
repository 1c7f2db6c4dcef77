/*
 * Implements ShareService on top of ShareSDK. init must run before share, because share reads
 * string resources through the stored context. share turns the numeric platform type into a
 * ShareSDK platform name, fills ShareParams for that platform with a link from buildShareUrl, and
 * starts the share with a SharePlatformListener attached. The listener wraps each SDK outcome in a
 * Message (what 0 = error, 1 = complete, 2 = cancel; arg1 = platform code) and posts it through
 * UIHandler to ShareResultHandler, which calls the ShareCallback. The handler and callback live in
 * fields, so each new share replaces the targets of any results still pending.
 */
package com.ksyun.android.ddlive.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.share.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareSdkHelper implements ShareService {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile ShareSdkHelper instance = null;
    /**
     * Chooses which id parameter buildShareUrl writes. It starts at 0 and is not assigned anywhere
     * here.
     */
    private int userType=0;
    private final int modeZero=0;
    private final int modeOne=1;
    private final int modeTwo=2;
    private Context context;
    private Handler.Callback handlerCallback;
    private ShareCallback callback;
    private ShareSdkHelper() {
    }

    /**
     * Inverse of the mapping in share: QQ gives 7, SinaWeibo 1, WechatMoments 4 and Wechat 3. Any
     * other platform gives 0, which is then passed to the callback as the type id.
     */
    private int platformToType(Platform platform) {
        int platformCode = 0;
        if (QQ.NAME.equals(platform.getName())) {
            platformCode = 7;
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            platformCode = 1;
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            platformCode = 4;
        } else if (Wechat.NAME.equals(platform.getName())) {
            platformCode = 3;
        }
        return platformCode;
    }

    public static ShareSdkHelper getInstance() {
        if (instance == null) {
            synchronized (ShareSdkHelper.class) {
                if (instance == null) {
                    instance = new ShareSdkHelper();
                }
            }
        }
        return instance;
    }

    // user types 0 and 3 share with VisitorOpenId, all others with AnchorOpenId
    public String buildShareUrl(String url,int businessId,int roomId,int anchorOpenId,int liveId){
        // getInstance returns this same singleton, so this reads the local userType. For example,
        // userType 0 with ("u",1,2,3,4) gives
        // "u?BusinessId=1&RoomId=2&VisitorOpenId=3&ClientType=2&LiveId=4". userType 5 would write
        // AnchorOpenId=3 instead.
        if (ShareSdkHelper.getInstance().getUserType()!=modeZero
                &&ShareSdkHelper.getInstance().getUserType()!=3){
            String shareUrl = url + "?BusinessId=" + businessId + "&RoomId=" + roomId + "&AnchorOpenId="
                    + anchorOpenId + "&ClientType=" + 2 + "&LiveId=" + liveId;
            return shareUrl;
        }else {
            String shareUrl = url + "?BusinessId=" + businessId + "&RoomId=" + roomId + "&VisitorOpenId="
                    + anchorOpenId + "&ClientType=" + 2 + "&LiveId=" + liveId;
            return shareUrl;
        }
    }


    public void init(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold a shorter-lived
        // one. Note that initSDK still receives the caller's context.
        this.context = context.getApplicationContext();
        ShareSDK.initSDK(context);
    }

    @Override
    public void share(String url, int businessId, String text, String shareImage, int roomId,
                      int anchorOpenId, int platformType, int liveId, int screenType,
                      ShareCallback callback) {
        // A fresh handler is installed and the callback field is overwritten on every call. A
        // result arriving later is reported to the newest callback.
        handlerCallback = new ShareResultHandler();
        this.callback = callback;
        // Any platformType other than 7, 1, 4 or 3 leaves this empty, which reaches the final else
        // branch below.
        String shareType="";
        if (7==platformType){
            shareType=QQ.NAME;
        }else if (1==platformType){
            shareType=SinaWeibo.NAME;
        }else if (4==platformType){
            shareType=WechatMoments.NAME;
        }else if (3==platformType){
            shareType=Wechat.NAME;
        }
        final Platform.ShareParams sp = new Platform.ShareParams();
        // QQ links through the title URL and substitutes a fixed image when shareImage is null or
        // empty.
        if (shareType.equals(QQ.NAME)) {
            sp.setTitleUrl(buildShareUrl(url, businessId, roomId, anchorOpenId, liveId));
            sp.setShareType(Platform.SHARE_WEBPAGE);
            if (TextUtils.isEmpty(shareImage)) {
                sp.setImageUrl("https://images.example/keyframe/default_avatar_100.png");
            } else {
                sp.setImageUrl(shareImage);
            }
        } else if(shareType.equals(SinaWeibo.NAME)){
            // Weibo gets the link twice: appended to the post text after the description, and as
            // the URL parameter.
            sp.setText(text
                    + context.getResources().getString(R.string.wx_share_description)
                    + buildShareUrl(url,businessId,roomId,anchorOpenId,liveId));
            sp.setImageUrl(shareImage);
            sp.setUrl(buildShareUrl(url, businessId, roomId, anchorOpenId, liveId));
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else if (shareType.equals(WechatMoments.NAME)){
            // WechatMoments and Wechat receive the same parameters: the title is text plus
            // share_title, and the body is text plus wx_share_description.
            sp.setTitle(text + context.getResources().getString(R.string.share_title));
            sp.setText(text + context.getResources().getString(R.string.wx_share_description));
            sp.setImageUrl(shareImage);
            sp.setUrl(buildShareUrl(url, businessId, roomId, anchorOpenId, liveId));
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else if (shareType.equals(Wechat.NAME)){
            sp.setTitle(text + context.getResources().getString(R.string.share_title));
            sp.setText(text + context.getResources().getString(R.string.wx_share_description));
            sp.setImageUrl(shareImage);
            sp.setUrl(buildShareUrl(url, businessId, roomId, anchorOpenId, liveId));
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else {
            sp.setImageUrl(shareImage);
            sp.setTitleUrl(buildShareUrl(url, businessId, roomId, anchorOpenId, liveId));
        }
        // The listener is attached before share is called, so every outcome of this request is
        // routed through it.
        Platform p = ShareSDK.getPlatform(shareType);
        p.setPlatformActionListener(new SharePlatformListener());
        KsyLog.d("ShareBottomPopupWindow","sp = " + sp.toString());
        p.share(sp);
    }

    /**
     * Each SDK callback only builds a Message and hands it to UIHandler. The callback work itself
     * runs in ShareResultHandler.
     */
    private  class SharePlatformListener implements PlatformActionListener {
        @Override
        public void onCancel(Platform platform, int i) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = platform;
            msg.arg1 = ShareSdkHelper.this.platformToType(platform);
            UIHandler.sendMessage(msg, handlerCallback);

        }
        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> hashMap) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = platform;
            msg.arg1 = ShareSdkHelper.this.platformToType(platform);
            UIHandler.sendMessage(msg, handlerCallback);

        }
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 0;
            // For errors, obj carries the Throwable rather than the platform, because the handler
            // picks the failure text from the exception type.
            msg.obj = throwable;
            msg.arg1 =  ShareSdkHelper.this.platformToType(platform);
            UIHandler.sendMessage(msg, handlerCallback);
        }
    }

    private class ShareResultHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Both Wechat exception types map to wechat_client_inavailable. Every other error maps
            // to share_failed_error. The result is passed to onShareFail along with the platform
            // code from arg1.
            switch (msg.what) {
                case 0: {
                    String obj = null;
                    if (msg.obj instanceof WechatClientNotExistException) {
                        obj = context.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        obj = context.getString(R.string.wechat_client_inavailable);
                    } else {
                        if (msg.obj.toString().contains("error")) {
                            obj = context.getString(R.string.share_failed_error);
                        } else {
                            obj = context.getString(R.string.share_failed_error);
                        }
                    }
                    if (callback != null) {
                        callback.onShareFail(msg.arg1, obj);
                    }
                    break;
                }
                case 1:
                    callback.onSuccess(msg.arg1);
                    break;
                case 2:
                    callback.onCancel(msg.arg1);
                    break;
                default:
                    break;
            }
            // Returns false for every message, whatever its what value.
            return false;
        }
    }



    /**
     * Read by buildShareUrl to choose between VisitorOpenId and AnchorOpenId.
     */
    public int getUserType() {
        return userType;
    }

}
