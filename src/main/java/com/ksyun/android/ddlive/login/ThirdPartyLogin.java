/*
 * Runs one third-party login through ShareSDK and reports the result to an OnLoginListener.
 * startLogin maps the platform type to a ShareSDK platform, registers callbacks and requests the
 * user's profile. The callbacks turn results into Messages sent to a main-looper Handler, whose
 * handleMessage calls the listener. Each instance holds the state of a single login, and
 * LoginRequestHandler makes a new instance for each request.
 */
package com.ksyun.android.ddlive.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ksyun.android.ddlive.apshare.login.OnLoginListener;
import com.ksyun.android.ddlive.apshare.login.UserInfoBundle;
import com.ksyun.android.ddlive.log.KsyLog;

import java.util.HashMap;

public class ThirdPartyLogin implements Handler.Callback {

    private Context context;
    private int loginType;
    private OnLoginListener listener;
    private Handler handler;

    public ThirdPartyLogin() {
        // The handler is bound to the main looper, so the listener runs on the main thread
        // whatever thread the SDK callbacks use.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void startLogin(Context context, int platformType, OnLoginListener listener) {
        this.context = context.getApplicationContext();
        this.loginType = platformType;
        // 3: 微信, 7: QQ, 1: 新浪微博
        String platform;
        // Any type other than 3, 7 or 1 gives a null platform, and nothing further happens, so the
        // listener is never called.
        if (loginType == 3) {
            platform = Wechat.NAME;
        } else if (loginType == 7) {
            platform = QQ.NAME;
        } else if (loginType == 1) {
            platform = SinaWeibo.NAME;
        } else {
            platform = null;
        }
        this.platformName = platform;
        this.listener = listener;
        if (platform != null) {
            ShareSDK.initSDK(context);
            Platform platformObj = ShareSDK.getPlatform(platform);
            if (platformObj != null) {
                if (!platformObj.isAuthValid()) {
                    // remove the stale account when the authorization is no longer valid.
                    platformObj.removeAccount();
                }
                platformObj.SSOSetting(true);
                // All three callbacks act only for ACTION_USER_INFOR, the action started by
                // showUser below.
                platformObj.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onCancel(Platform platform, int action) {
                        KsyLog.d("thirdLogin", "onCancel ....action = " + action);
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg2 = action;
                            msg.obj = platform;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        KsyLog.d("thirdLogin", "onComplete ....action =" + action);
                        if (action == Platform.ACTION_USER_INFOR) {
                            PlatformDb platDB = platform.getDb();//获取数平台数据DB
                            //通过DB获取各种数据
                            final Message msg = handler.obtainMessage();
                            UserInfoBundle userInfo = new UserInfoBundle();
                            userInfo.setUserPlatOpenId(platDB.getUserId());
                            userInfo.setUserGender(platDB.getUserGender());
                            userInfo.setUserIcon(platDB.getUserIcon());
                            userInfo.setPlatform(platDB.getPlatformNname());
                            userInfo.setUserName(platDB.getUserName());
                            // The union id comes from a different place for each platform: the
                            // unionid key for type 3, the platform user id for type 7, and the
                            // idstr key for type 1. If the key is absent, the union id stays
                            // unset.
                            if (loginType == 3) {
                                if (res.containsKey("unionid")) {
                                    userInfo.setUnionId(res.get("unionid").toString());
                                }
                            } else if (loginType == 7) {
                                userInfo.setUnionId(platDB.getUserId());
                            } else if (loginType == 1) {
                                if (res.containsKey("idstr")) {
                                    userInfo.setUnionId(res.get("idstr").toString());
                                }
                            }
                            msg.obj = userInfo;
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        KsyLog.d("thirdLogin", "onError ....action= " + action);
                        // The account is removed before the action check, so this happens for an
                        // error on any action.
                        platform.removeAccount();//如果异常的话，最好将其账户移除。
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg2 = action;
                            msg.obj = t;
                            handler.sendMessage(msg);
                        }
                    }
                });// 设置授权事件回调
                // 获取用户信息
                platformObj.showUser(null);
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Code 3 carries a UserInfoBundle and goes to onLogin, and code 2 carries a Throwable and
        // goes to onError. Any other code, including the 1 sent by onCancel, calls nothing.
        switch (msg.what) {
            case 3:

                UserInfoBundle userInfo = (UserInfoBundle) msg.obj;
                listener.onLogin(userInfo);
                break;
            case 2:
                Throwable t = (Throwable) msg.obj;
                listener.onError(t);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which adds nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Set in startLogin to the chosen platform name, or null for an unknown type.
     */
    private String platformName;
}
