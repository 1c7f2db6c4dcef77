/*
 * Turns a raw push payload into either an in-app event or a system notification. onMessage filters
 * the string, and dealMessage parses the JSON to pick a title, text, target Intent, target
 * activity class and a disabled flag from the message type. judgeShownWays then chooses between an
 * EventBus post and a notification, and sendNotification builds and shows it. The only state kept
 * across calls is the lazily created singleton and its shared Gson instance; everything else lives
 * in locals of a single call.
 */
package com.ksyun.android.ddlive.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.config.GlobalConfig;
import com.ksyun.android.ddlive.dao.api.NotifyCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.jsbridge.webview.view.AdvertisementWebViewActivity;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.push.bean.STAnchormanBlackListMsg;
import com.ksyun.android.ddlive.push.bean.STAnchormanRightMsg;
import com.ksyun.android.ddlive.push.bean.STHtmlAdvertiseMsg;
import com.ksyun.android.ddlive.push.bean.STPictureAdvertiseMsg;
import com.ksyun.android.ddlive.push.bean.STSimpleRemindMsg;
import com.ksyun.android.ddlive.push.bean.STStartLiveRemindMsg;
import com.ksyun.android.ddlive.push.bean.STSystemMsg;
import com.ksyun.android.ddlive.push.http.PushApi;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class KsyunPushEvent implements IPushReceiverListener {

    private final static String TAG = "KsyunPushEvent";
    /**
     * Every notification is posted under this one id, so a new push replaces any of this class's
     * notifications still showing instead of stacking next to it.
     */
    private final static int NOTIFICATION_ID = 1;

    public final static int FAKE_ROOM_ID = 100;

    private PushApi api;
    /**
     * One Gson instance parses every nested message body; dealMessage only reads with it.
     */
    private Gson gson = new Gson();

    private static KsyunPushEvent mInstance = null;

    private KsyunPushEvent() {
    }

    /**
     * Created on the first call; the second null check inside the synchronized block keeps two
     * threads that both saw null from each building an instance.
     */
    public static KsyunPushEvent getInstance() {
        if (mInstance == null) {
            synchronized (KsyunPushEvent.class) {
                if (mInstance == null) {
                    mInstance = new KsyunPushEvent();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onMessage(Context context, String message) {
        Log.d(TAG, "onPushMessageArrival : " + message);
        // Payloads are ignored unless GlobalConfig.isSecure() is true, and also whenever
        // KsyPushTaskEventUtil.judgePushMsgIsExist returns true for them.
        if (GlobalConfig.isSecure()) {
            if (!KsyPushTaskEventUtil.judgePushMsgIsExist(context, message)) {
                dealMessage(message, context);
            }
        }
    }

    /**
     * Reads a two-level format: the outer MessageType, and for type 3 a RemindMsg field parsed
     * again whose RemindMsgType picks the branch. A missing key or malformed JSON throws
     * JSONException, which is caught at the end, so the message is dropped with nothing shown. An
     * empty message skips parsing and never reaches judgeShownWays.
     */
    private void dealMessage(String message, Context context) {

        Intent intent = null;
        // These defaults remain for every type except 3, which replaces them with the app name and
        // the Alert text.
        String title = context.getResources().getString(R.string.push_title_default);
        String content = context.getResources().getString(R.string.push_content_default);

        if (!TextUtils.isEmpty(message)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                int msgType = jsonObject.getInt("MessageType");
                Class ActivityClass = null;
                boolean isDisabled = false;
                // MessageType 2, 4 and any unlisted value keep intent null, so they can never
                // raise a notification; in a release build with the app in the foreground they are
                // still posted to EventBus.
                switch (msgType) {
                    case 2:
                        intent = null;
                        break;
                    case 3: //提醒
                        String remindMsg = jsonObject.getString("RemindMsg");
                        // RemindMsg is read as text and parsed a second time into its own
                        // JSONObject before its fields are read.
                        JSONObject remindMsgJson = new JSONObject(remindMsg);
                        int remindMsgType = remindMsgJson.getInt("RemindMsgType");
                        content = remindMsgJson.getString("Alert");
                        title =  context.getResources().getString(R.string.app_name);
                        // Remind types 2, 3, 4, 7 and 8, and any type not listed, keep intent null
                        // and so take the no-notification path in judgeShownWays.
                        switch (remindMsgType) {
                            case 2:
                                intent = null;
                                break;
                            case 3:
                                intent = null;
                                break;
                            case 4:
                                intent = null;
                                break;
                            case 7:
                                intent = null;
                                break;
                            case 8: //推送系统消息
                                String systemMsg = remindMsgJson.getString("SystemMsg");
                                if(!TextUtils.isEmpty(systemMsg)){
                                    STSystemMsg stSystemMsg = gson.fromJson(systemMsg, STSystemMsg.class);
                                }
                                intent = null;
                                break;
                            case 9: //关系变化
                                String relationMsg = remindMsgJson.getString("RelationMsg");
                                if(!TextUtils.isEmpty(relationMsg)){
                                    STRelationMsg stRelationMsg = gson.fromJson(relationMsg,STRelationMsg.class);
                                    // A relation change opens the profile of the user whose OpenId
                                    // is in the message, and the ToggleFans setting can suppress
                                    // the notification through isDisabled.
                                    isDisabled = NotifyCacheApi.isDisableToShownPushMsg(context, "ToggleFans");
                                    intent = new Intent(context.getApplicationContext(), UserInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_ANCHOR_OPEN_ID", stRelationMsg.getOpenId());
                                    intent.putExtras(bundle);
                                    ActivityClass = UserInfoActivity.class;
                                }
                                break;
                            case 13: //简单文字提醒
                                String simpleRemindMsg = remindMsgJson.getString("SimpleRemindMsg");
                                if(!TextUtils.isEmpty(simpleRemindMsg)){
                                    STSimpleRemindMsg stSimpleRemindMsg = gson.fromJson(simpleRemindMsg, STSimpleRemindMsg.class);
                                    intent = new Intent(context.getApplicationContext(), SplashActivity.class);
                                    ActivityClass = SplashActivity.class;
                                }
                                break;
                            case 14: //开始直播通知
                                String startLiveRemindMsg = remindMsgJson.getString("StartLiveRemindMsg");
                                LogUtil.d(TAG, "KsyunPushEvent->dealMessage:开播" + startLiveRemindMsg);
                                if(!TextUtils.isEmpty(startLiveRemindMsg)){
                                    STStartLiveRemindMsg stStartLiveRemindMsg = gson.fromJson(startLiveRemindMsg, STStartLiveRemindMsg.class);
                                    // Suppression here is looked up per anchor OpenId under the
                                    // ToggleFollow setting.
                                    isDisabled = NotifyCacheApi.isDisableToShownPushMsg(context, stStartLiveRemindMsg.getOpenId(),"ToggleFollow");
                                    StringBuffer buffer = new StringBuffer();
                                    buffer.append("ksyqiutian://route/livePlay");
                                    buffer.append("?");
                                    buffer.append("KEY_ROOM_ID").append("=").append(stStartLiveRemindMsg.getRoomId()).append("&");
                                    buffer.append("KEY_ANCHOR_OPEN_ID").append("=").append(stStartLiveRemindMsg.getOpenId()).append("&");
                                    buffer.append("KEY_ANCHOR_NAME").append("=").append(stStartLiveRemindMsg.getName()).append("&");
                                    buffer.append("KEY_ANCHOR_URL").append("=").append(stStartLiveRemindMsg.getImageUrl()).append("&");
                                    buffer.append("KEY_PUSH_STREAM_URL").append("=").append(stStartLiveRemindMsg.getPullStreamUrl()).append("&");
                                    buffer.append("KEY_ANCHOR_LEVEL").append("=").append(0).append("&");
                                    buffer.append("KEY_ANCHOR_SEX").append("=").append(-1).append("&");
                                    buffer.append("KEY_THUMBNAIL").append("=").append("").append("&");
                                    buffer.append("KEY_ROOM_USER_NUM").append("=").append(0).append("&");
                                    buffer.append("KEY_ANCHOR_INFO").append("=").append("").append("&");
                                    buffer.append("KEY_CONTENT_INDEX").append("=").append(0).append("&");
                                    buffer.append("KEY_RELATED_LIST").append("=").append("");
                                    intent = new Intent(context.getApplicationContext(), LivePlayerNewActivity.class);

                                    intent.setData(Uri.parse(buffer.toString()));

                                    ActivityClass = LivePlayerNewActivity.class;
                                }
                                break;
                            case 15: //主播权限变更
                                String rightUpdateMsg = remindMsgJson.getString("AnchormanRightMsg");
                                if(!TextUtils.isEmpty(rightUpdateMsg)){
                                    STAnchormanRightMsg stAnchormanRightMsg = gson.fromJson(rightUpdateMsg, STAnchormanRightMsg.class);
                                    // Event 1 clears the stored anchor right and event 2 sets it;
                                    // any other event leaves it unchanged, and in every case the
                                    // notification opens the splash screen.
                                    switch (stAnchormanRightMsg.getEvent()){
                                        case 1:
                                             int removeReason = stAnchormanRightMsg.getReason();
                                            UserInfoManager.setHasRight(false);
                                        break;
                                        case 2:
                                            UserInfoManager.setHasRight(true);
                                            break;
                                    }
                                    intent = new Intent(context.getApplicationContext(),SplashActivity.class);
                                    ActivityClass = SplashActivity.class;
                                }
                                break;
                            case 16: //主播被加入黑名单
                                String blackListUpdate = remindMsgJson.getString("AnchormanBlacklistMsg");
                                if(!TextUtils.isEmpty(blackListUpdate)){
                                    STAnchormanBlackListMsg stAnchormanBlackListMsg = gson.fromJson(blackListUpdate,STAnchormanBlackListMsg.class);
                                    // Only event 4 gets its own case, and it changes no state
                                    // here; every blacklist message leads to the splash screen.
                                    switch (stAnchormanBlackListMsg.getEvent()){
                                        case 4:
                                            int reason = stAnchormanBlackListMsg.getReason();
                                            break;
                                    }

                                    intent = new Intent(context.getApplicationContext(), SplashActivity.class);
                                    ActivityClass = SplashActivity.class;
                                }
                                break;
                            case 17: //超链接形式广告推送
                                String advertiseMsgUrl = remindMsgJson.getString("HtmlAdvertiseMsg");
                                if(!TextUtils.isEmpty(advertiseMsgUrl)){
                                    STHtmlAdvertiseMsg stHtmlAdvertiseMsg = gson.fromJson(advertiseMsgUrl, STHtmlAdvertiseMsg.class);
                                    // The ad page gets the message's url, with both the toolbar
                                    // and the progress bar requested on.
                                    intent = new Intent(context.getApplicationContext(), AdvertisementWebViewActivity.class);
                                    intent.putExtra("url", stHtmlAdvertiseMsg.getUrl());
                                    //根据业务自己添加的字段确定是否显示toolbar
                                    intent.putExtra("ifShowToolbar", true);
                                    //根据业务自己添加的字段确定是否显示progressbar
                                    intent.putExtra("ifShowProgressBar", true);
                                    ActivityClass = AdvertisementWebViewActivity.class;
                                }
                                break;
                            case 18: //图片形式广告推送
                                String advertisePicUrl = remindMsgJson.getString("PictureAdvertiseMsg");
                                if(!TextUtils.isEmpty(advertisePicUrl)){
                                    STPictureAdvertiseMsg stPictureAdvertiseMsg = gson.fromJson(advertisePicUrl, STPictureAdvertiseMsg.class);

                                    intent = new Intent(context.getApplicationContext(), SplashActivity.class);
                                    ActivityClass = SplashActivity.class;
                                }
                                break;
                        }

                        break;
                    case 4:
                        intent = null;
                        break;
                }
                // Reached for every parsed message, including those with a null intent. Wherever
                // intent is set, ActivityClass is set too, so sendNotification always receives a
                // class together with an intent.
                judgeShownWays(message,context,intent,isDisabled, title,content,ActivityClass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug builds notify whenever there is an intent that is not disabled, whatever the
     * foreground state. Release builds in the foreground skip the notification and post
     * EventPushMessage with code 1 and the raw payload, even for null-intent or disabled messages.
     * In the background, release builds follow the same intent and isDisabled rule as debug
     * builds.
     */
    private void judgeShownWays(String message,Context context,Intent intent,boolean isDisabled,String title,String content,Class<?> activityClass){
        if (GlobalConfig.isDebug()) {
            if (intent != null && !isDisabled) {
                sendNotification(context, intent, title, content,activityClass);
            }
        } else {
            //应用在前台优先直接显示,后台才显示通知消息
            if (Utils.isAppForeGround(context)) {
                EventBus.getDefault().post(new KsyunEventBus.EventPushMessage(1,message));
            } else {
                if (intent != null && !isDisabled) {
                    sendNotification(context, intent, title, content,activityClass);
                }

            }
        }
    }

    /**
     * The back stack is the declared parent chain of cls followed by the target intent, so
     * pressing Back from the opened screen walks through those parents.
     */
    private void sendNotification(Context context, Intent intent, String title, String msg, Class<?> cls) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context
                .getApplicationContext());
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(intent);
        // Request code 0 is shared by every notification, and FLAG_UPDATE_CURRENT makes the newest
        // intent's extras replace those of an existing matching PendingIntent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The small icon is the application's icon, the timestamp is the moment of posting, and
        // auto-cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(
                context.getApplicationContext())
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true).build();
        mNotificationManager
                .notify(NOTIFICATION_ID,
                        notification);
    }
}
