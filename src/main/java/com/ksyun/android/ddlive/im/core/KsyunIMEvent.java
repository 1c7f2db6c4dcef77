/*
 * Turns raw IM message events into app-level EventBus events and stores notification messages
 * locally. init builds the single instance, registers it with EventBus, and then starts an
 * asynchronous sync of offline system reminders through saveSystemMessage. Each incoming
 * ImMessageEvent goes to onEventMainThread, which counts it and screens private messages by
 * sequence number. The same handler drops room messages sent by the current user and reposts what
 * remains; private chats are then routed by MsgType in dealPrivateMsg. mPrivateMaxMsgNo is shared
 * across all live private messages, while the sync path compares mRemindMsgSnapshot with the
 * server's snapshot.
 */
package com.ksyun.android.ddlive.im.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAgentRemindMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorRemindMsg;
import com.ksyun.android.ddlive.bean.message.STChangeEventMsg;
import com.ksyun.android.ddlive.bean.message.STForbidMsg;
import com.ksyun.android.ddlive.bean.message.STHonorMsg;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.bean.message.STTaskCompleteRateMsg;
import com.ksyun.android.ddlive.bean.message.STUserLevelUpMsg;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.push.bean.STSystemMsg;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.SaveMessageToRongYDbUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.bean.ImMessageEvent;
import com.telvirel.improvider.util.ImUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KsyunIMEvent {

    private static final String TAG = "KsyunIMEvent";
    private static KsyunIMEvent mInstance = null;
    /**
     * Snapshot token read in saveSystemMessage and sent with the sync request; the response
     * snapshot is compared against it to decide whether the returned list holds anything new.
     */
    private String mRemindMsgSnapshot;
    private ArrayList<RemindMsg> remindMsgs;
    private HomePageApi mIHomePageApi = new HomePageApi();
    /**
     * Highest message number accepted so far among private messages that need ordering; it starts
     * at 0, so a first message numbered 0 or lower is dropped.
     */
    private long mPrivateMaxMsgNo;
    /**
     * Shared Gson instance used to parse the nested JSON payloads inside private messages.
     */
    private Gson gson = new Gson();

    /**
     * Private, so instances come only from init.
     */
    private KsyunIMEvent() {}

    /**
     * Later calls do nothing once mInstance is set, so registration and the first sync happen once
     * per process.
     */
    public static void init() {
        if (mInstance == null) {
            mInstance = new KsyunIMEvent();
            //注册EventBus
            EventBus.getDefault().register(mInstance);
            mInstance.saveSystemMessage();
        }
    }

    /**
     * Returns true for any parseable message whose MsgType is not 39. Empty content, invalid JSON
     * or a missing MsgType (getInt throws) all return false. Messages that get false skip the
     * ordering check and never advance mPrivateMaxMsgNo.
     */
    private boolean isNeedKeepSequence(String msgContentStr) {
        if (!TextUtils.isEmpty(msgContentStr)) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(msgContentStr);
                int msgType = jsonObject.getInt("MsgType");
                switch (msgType) {
                    case 39: // 获得勋章
                        return false;
                    default:
                        return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * ThreadMode.BACKGROUND keeps delivery off the main thread despite the method name, so the
     * database writes below never run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(ImMessageEvent ievt) {
        // Events without content are ignored completely and are not counted.
        if (ievt.getMsgContent() != null) {
            ImMessage msg = ievt.getMsgContent();
            int conversationType = ImUtil.getImConversationTypeFromImMessage(msg);
            String fromid = ImUtil.getSenderUserIdFromImMessage(msg);
            String toid = ImUtil.getTargetUserIdFromImMessage(msg);
            String msgContentStr = ImUtil.getMsgContentStrFromImMessage(msg);
            // Counted before any filtering, so out-of-order private messages and dropped self-sent
            // messages still raise the count.
            KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext).increaseMsgCount();
            if (conversationType == 1) { // 私聊
                long msgNo = ImUtil.getMsgNoFromImMessage(msg);
                KsyLog.d("medalHonor", "ImMessageEvent mPrivateMaxMsgNo = " + mPrivateMaxMsgNo);
                KsyLog.d("medalHonor", "ImMessageEvent msgNo = " + msgNo);
                KsyLog.d("medalHonor", "ImMessageEvent msgContentStr = " + msgContentStr);
                if (isNeedKeepSequence(msgContentStr)) {
                    // Example: private messages numbered 5, 7, 6 arrive in that order; 5 and 7 are
                    // accepted and raise the maximum to 7, then 6 is dropped because 6 ≤ 7.
                    if (msgNo <= mPrivateMaxMsgNo) {
                        return;
                    }
                    //保序处理
                    mPrivateMaxMsgNo = msgNo;
                }
            }
            // Only non-private messages from the logged-in user are dropped. Private messages from
            // self pass through, and if no user info is loaded, nothing is dropped.
            if (UserInfoManager.getUserInfo() != null &&
                    conversationType != 1 && String.valueOf(UserInfoManager.getUserInfo().getUserId
                    ()).equals(fromid)) {
                LogUtil.e(TAG, "drop owner send message" + fromid);
            } else {
                // Every message that survives is posted as a room message, whatever its
                // conversation type.
                EventBus.getDefault().post(new KsyunEventBus.EventRoomMessage(msg));
                //添加通知消息到私信列表
                if (!toid.equals("1")) {
                    EventBus.getDefault().post(new KsyunEventBus.EventPrivateMsg(msg));
                }
                // Only private chats (type 1) with non-empty content get type-specific handling;
                // all other conversation types stop after the reposts above.
                switch (conversationType) {
                    case 1:
                        KsyLog.d("medalHonor", "onEventMainThread msgContentStr = " + msgContentStr);
                        if (!TextUtils.isEmpty(msgContentStr)) {
                            dealPrivateMsg(fromid, msgContentStr, toid, msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 处理私聊消息
     */
    private void dealPrivateMsg(String fromid, String msgContentStr, String toid, ImMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(msgContentStr);
            int type = jsonObject.getInt("MsgType");
            int time = jsonObject.getInt("Time");
            switch (type) {
                // Anchor reminder. It is saved to the local message store with message number 0
                // and type 8, and the reason is appended when one is present.
                case 30:
                    KsyLog.e(TAG, "收到主播通知消息,内容：" + msgContentStr);
                    //主播通知消息
                    if (!toid.equals("1")) {
                        String anchoR = jsonObject.getString("AnchorRemindMsg");
                        LogUtil.d(TAG, "BaseMsgFragment->onEventMainThread:+anchoR" + anchoR);
                        KsyLog.d("SaveMessageToRongYDbUtil", "BaseMsgFragment->onEventMainThread:+anchoR" + anchoR);
                        if (!TextUtils.isEmpty(anchoR)) {
                            //收到主播的推送，保存到数据库，
                            STAnchorRemindMsg anchorRemindMsg = gson.fromJson(anchoR,
                                    STAnchorRemindMsg.class);
                            if (!TextUtils.isEmpty(anchorRemindMsg.Reason)) {
                                // Example: Text "A" with Reason "B" is stored as "A 理由：B!".
                                String result = anchorRemindMsg.Text + " 理由：" + anchorRemindMsg.Reason + "!";
                                SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, result, null, true, false, 8);
                            } else {
                                SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, anchorRemindMsg.Text, null, true, false, 8);
                            }
                            if (!toid.equals("1")) {
                                KsyLog.d("SaveMessageToRongYDbUtil", "onReceived ");
                                // Posted after the row is written, so it follows the save.
                                // onEventMainThread has already posted one EventPrivateMsg for
                                // this same message before dispatch.
                                EventBus.getDefault().post(new KsyunEventBus.EventPrivateMsg(message));
                            }
                            // Called after every locally saved reminder in cases 30, 31, 8 and 26.
                            PrivateLetterApi.deleteId2Message();
                            if (anchorRemindMsg.SubType == 9 || anchorRemindMsg.SubType == 10) {  // 头像审核
                                EventBus.getDefault().post(new KsyunEventBus.EventAvatarCheckMsg(anchorRemindMsg.Text, anchorRemindMsg.SubType));
                            }
                        }
                    }
                    break;
                // Agent reminder, stored the same way as case 30 but with no avatar-review event.
                case 31:
                    KsyLog.e(TAG, "收到经纪人通知消息,内容：" + msgContentStr);
                    //经纪人通知消息
                    if (!toid.equals("1")) {
                        String agentMsg = jsonObject.getString("AgentRemindMsg");
                        LogUtil.d(TAG, "BaseMsgFragment->onEventMainThread:+agentMsg" + agentMsg);
                        if (!TextUtils.isEmpty(agentMsg)) {
                            STAgentRemindMsg agentRemindMsg = gson.fromJson(agentMsg, STAgentRemindMsg.class);
                            if (!TextUtils.isEmpty(agentRemindMsg.Reason)) {
                                String result = agentRemindMsg.Text + " 理由：" + agentRemindMsg.Reason + "!";
                                SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, result, null, true, false, 8);
                            } else {
                                SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, agentRemindMsg.Text, null, true, false, 8);
                            }
                            if (!toid.equals("1")) {
                                KsyLog.d("SaveMessageToRongYDbUtil", "onReceived ");
                                EventBus.getDefault().post(new KsyunEventBus.EventPrivateMsg(message));
                            }
                            PrivateLetterApi.deleteId2Message();
                        }
                    }
                    break;
                // System message. The raw SystemMsg JSON is kept alongside the display text, and
                // no extra EventPrivateMsg is posted.
                case 8:
                    //系统消息
                    KsyLog.e(TAG, "收到系统消息,内容：" + msgContentStr);
                    if (!toid.equals("1")) {
                        String systemMsg = jsonObject.getString("SystemMsg");
                        if (!TextUtils.isEmpty(systemMsg)) {
                            STSystemMsg systemRemindMsg = GsonUtil.json2Bean(systemMsg, STSystemMsg.class);
                            String result;
                            // With a link, the text and href are joined directly, and a null text
                            // becomes "". Example: Text "Open", Href "x" gives "Openx". Without a
                            // link, the text is passed as is and may be null.
                            if (!TextUtils.isEmpty(systemRemindMsg.getHref())) {
                                if (systemRemindMsg.getText() != null) {
                                    result = systemRemindMsg.getText();
                                } else {
                                    result = "";
                                }

                                SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, systemMsg, result + systemRemindMsg.getHref(), null, true, false, 8);
                            } else {
                                SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, systemMsg, systemRemindMsg.getText(), null, true, false, 8);
                            }
                            PrivateLetterApi.deleteId2Message();
                        }
                    }
                    break;
                // Recharge success. It refreshes user data and notifies listeners, with no
                // target-id check and nothing stored.
                case 25://充值成功
                    KsyLog.e(TAG, "收到充值提醒消息,内容：" + msgContentStr);
                    UserInfoManager.refreshUserData();
                    EventBus.getDefault().post(new KsyunEventBus.EventRecharge());
                    break;

                // Ban notice. The event is posted whoever the sender is, but the notice is only
                // stored when the sender id is not "1".
                case 26:
                    KsyLog.e(TAG, "收到主播封禁消息,内容：" + msgContentStr);
                    String forbidMsg = jsonObject.getString("ForbidMsg");
                    if (!TextUtils.isEmpty(forbidMsg)) {
                        STForbidMsg forbidRemindMsg = gson.fromJson(forbidMsg,
                                STForbidMsg.class);
                        EventBus.getDefault().post(new KsyunEventBus.EventRemindMsg
                                (forbidRemindMsg
                                        .getText(), forbidRemindMsg.getForbidType()));
                        LogUtil.d("ForbidMsg Arrival->", "zxy" + forbidRemindMsg
                                .getText() + ",   " +
                                "type = " + forbidRemindMsg.getForbidType());
                        if (!fromid.equals("1")) {
                            SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null,
                                    forbidRemindMsg.getText(), null,
                                    true, false, 8);
                            PrivateLetterApi.deleteId2Message();
                        }
                    }
                    break;
                // Forwarded to RTC listeners only when the parsed mail message exists and carries
                // an RTC signal; otherwise it is ignored.
                case 200:
                    //Dispatcher to RTC
                    KsyLog.d("RTC_CHAT", "KsyunEventBus.EventPrivateMsgForRTC(message)  STMessage.MAILMSG = 200");
                    STMailMsg rtcMsg = PrivateLetterApi.ParseMessage(message);
                    if (rtcMsg != null && rtcMsg.getRtcSignal() != null) {
                        EventBus.getDefault().post(new KsyunEventBus.EventPrivateMsgForRTC(message));
                    }
                    break;

                // Level-up. Nothing is posted; the level, slogan and URL are written to
                // preferences and level_up_show is set to true for later display.
                case 18:
                    KsyLog.e(TAG, "收到用户升级消息,内容：" + msgContentStr);
                    String upMsg = jsonObject.getString("UserLevelupMsg");
                    KsyLog.d("LEVEL_UP", "私聊消息，升级提示：" + upMsg);
                    if (!TextUtils.isEmpty(upMsg)) {
                        STUserLevelUpMsg userLevelUpMsg = gson.fromJson(upMsg, STUserLevelUpMsg.class);
                        if (userLevelUpMsg != null) {
                            PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "level_up_show", true);
                            // The level is stored as a string via concatenation, e.g. level 12
                            // becomes "12".
                            PreferencesUtil.putString("level_up_level", "" + userLevelUpMsg.getLevel());
                            PreferencesUtil.putString("level_up_slogan", userLevelUpMsg.getAdvertiseSlogan());
                            PreferencesUtil.putString("level_up_jump", userLevelUpMsg.getAdvertiseUrl());
                        }
                    }
                    break;
                // Daily-task progress, forwarded as a parsed object to update task data.
                case 35:
                    String taskCompleteRateMsg = jsonObject.getString("TaskCompleteRateMsg");
                    KsyLog.d("EVERY_DAY_TASK", "TASK_COMPLETE_RATE >>>" + taskCompleteRateMsg);
                    if (!TextUtils.isEmpty(taskCompleteRateMsg)) {
                        STTaskCompleteRateMsg taskMsg = gson.fromJson(taskCompleteRateMsg, STTaskCompleteRateMsg.class);
                        // 发送event bus 去更新数据
                        EventBus.getDefault().post(new KsyunEventBus.EventTaskProcess(taskMsg));
                    }
                    break;
                // Free-gift count change, which carries no payload and only triggers a refresh
                // event.
                case 36:
                    KsyLog.d("EVERY_DAY_TASK", "CHANGE_FREEGIFTNUM >>> arrival");
                    EventBus.getDefault().post(new KsyunEventBus.EventFreeGiftNumRefrensh(2, null, 0));
                    break;

                // Medal award. isNeedKeepSequence exempts type 39, so these are never dropped by
                // the ordering check.
                case 39://获得勋章
                    String medalHonor = jsonObject.getString("HonorMsg");
                    KsyLog.d("medalHonor", " STMessage.GET_HONOR --medalHonor-> " + medalHonor);
                    if (!TextUtils.isEmpty(medalHonor)) {
                        STHonorMsg medalHonorMsg = gson.fromJson(medalHonor, STHonorMsg.class);
                        EventBus.getDefault().post(new KsyunEventBus.EventGetMedalMsg(medalHonorMsg));
                    }
                    break;

                // Each entry of the attribute list posts one event: 1 posts a rights change, 2
                // posts a wear-honor event, and other values are skipped. Example: [1, 2, 1] posts
                // three events.
                case 37:
                    String medalEvent = jsonObject.getString("ChangeEventMsg");
                    KsyLog.d("CHEST_RIGHTS", "CHANGE_CHEST_RIGHTChange >>> arrival>>>>userAttr = " + medalEvent);
                    if (!TextUtils.isEmpty(medalEvent)) {
                        STChangeEventMsg stChangeEventMsg = gson.fromJson(medalEvent, STChangeEventMsg.class);
                        List<Integer> userAttrEventList = stChangeEventMsg.getUserAttrEventList();
                        if (userAttrEventList != null && userAttrEventList.size() > 0) {
                            for (int index = 0; index < userAttrEventList.size(); index++) {
                                int attr = userAttrEventList.get(index);
                                KsyLog.d("CHEST_RIGHTS", "attr = " + attr);
                                if (attr == 1) {
                                    EventBus.getDefault().post(new KsyunEventBus.EventRightChangeEventMsg());
                                } else if (attr == 2) {
                                    EventBus.getDefault().post(new KsyunEventBus.EventWearHonorMsg());
                                }
                            }
                        }
                    }
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current snapshot in preferences under snapshot_privateMsg, then asks the server
     * for reminders newer than it. A null or empty snapshot is sent as "". The result arrives
     * later in the callback.
     */
    public void saveSystemMessage() {
        mRemindMsgSnapshot = UserInfoManager.getRemindMsgSnapshot();
        PreferencesUtil.putString("snapshot_privateMsg", mRemindMsgSnapshot);
        mIHomePageApi.doQuerySyncMessageReq("main_page_tag", 3,
                TextUtils.isEmpty(mRemindMsgSnapshot) ?
                        "" : mRemindMsgSnapshot, new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        // On failure, only logging happens. The stored snapshot is unchanged, so
                        // the next call resends the same one.
                        LogUtil.e(TAG, "doQuerySyncMessageReq -->Failure:" + error.code);
                        LogUtil.e(TAG, "doQuerySyncMessageReq --> Failure:" + error.getMessage());
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Replaced with a fresh list on every successful response.
                        remindMsgs = new ArrayList<RemindMsg>();
                        try {
                            String rspHeader = response.getString("RspHeader");
                            JSONObject rspHeaderObj = new JSONObject(rspHeader);
                            // Only ErrNo 200 is processed; any other status leaves everything
                            // untouched.
                            if (rspHeaderObj.getInt("ErrNo") == 200) {
                                String rspJson = response.getString("RspJson");
                                JSONObject rspObj = new JSONObject(rspJson);

                                String snapShot = rspObj.getString("Snapshot");
                                rspObj.getBoolean("MoreMsg");
                                if (rspObj.has("MsgList")) {
                                    JSONArray jsonArray = rspObj.getJSONArray("MsgList");
                                    // The new snapshot is saved only when it differs from the one
                                    // sent and the list is non-empty. It is saved before the
                                    // messages are stored, so a parse error partway through the
                                    // loop still advances it. The in-memory mRemindMsgSnapshot is
                                    // not updated here.
                                    if (!snapShot.equals(mRemindMsgSnapshot) && jsonArray.length() > 0) {
                                        UserInfoManager.setRemindMsgSnapshot(snapShot);
                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            JSONObject noticeMsg = (JSONObject) jsonArray.get(index);
                                            int time = noticeMsg.getInt("Time");
                                            int messageType = noticeMsg.getInt("MessageType");
                                            // Unlike the live path, which stores 0, synced
                                            // reminders are saved with their server message
                                            // number.
                                            long msgNo = noticeMsg.getLong("No");
                                            // Only MessageType 3 with RemindMsgType 8 (system
                                            // message) is handled; other entries are skipped
                                            // silently.
                                            switch (messageType) {
                                                case 3:
                                                    String remindMsg = noticeMsg.getString("RemindMsg");
                                                    JSONObject remindObj = new JSONObject(remindMsg);
                                                    int remindMsgType = remindObj.getInt("RemindMsgType");
                                                    switch (remindMsgType) {
                                                        case 8:
                                                            String systemMsg = remindObj.getString
                                                                    ("SystemMsg");
                                                            if (!TextUtils.isEmpty(systemMsg)) {
                                                                STSystemMsg systemRemindMsg = GsonUtil.json2Bean(systemMsg, STSystemMsg.class);
                                                                String result;
                                                                if (!TextUtils.isEmpty(systemRemindMsg.getHref())) {
                                                                    if (systemRemindMsg.getText() != null) {
                                                                        result = systemRemindMsg.getText();
                                                                    } else {
                                                                        result = "";
                                                                    }

                                                                    // Same text rule as the live system-message case:
                                                                    // the text, or "" when null, is followed directly by
                                                                    // the href.
                                                                    SaveMessageToRongYDbUtil.saveToDataBase(msgNo, time, null, systemMsg, result + systemRemindMsg.getHref(), null, true, false, 8);
                                                                } else {
                                                                    SaveMessageToRongYDbUtil.saveToDataBase(msgNo, time, null, systemMsg, systemRemindMsg.getText(), null, true, false, 8);
                                                                }
                                                            }
                                                            // Set once a type-8 reminder has been processed,
                                                            // even if its SystemMsg was empty and nothing was
                                                            // saved.
                                                            PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                            break;
                                                    }

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry ends the loop; entries saved before it stay in the
                            // database.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
}
