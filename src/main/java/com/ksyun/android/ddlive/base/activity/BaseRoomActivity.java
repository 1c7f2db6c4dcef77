/*
 * Base screen for live rooms that turns incoming room messages into typed callbacks for concrete
 * room activities. Event-bus handlers on the main thread receive heartbeat responses, IM room
 * messages and IM reconnect notices. For IM messages the JSON body is parsed and checked against
 * the current room id, a minimum-version field, a duplicate-number set for gifts, the comment
 * blacklist and the business id of system messages. Each message type is then mapped with Gson to
 * its bean and passed to an abstract hook or to the gift and danmu presenters. Shared state
 * includes currentRoomId, the recent-message set, and mEndLiveState, which lets only the first
 * end-of-live signal through from either the heartbeat or the chat room. The class also shows the
 * network, balance and forbidden notices for failed gift and comment sends.
 */
package com.ksyun.android.ddlive.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAllRoomBroadcastMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;
import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.bean.message.STEndLiveMsg;
import com.ksyun.android.ddlive.bean.message.STGainNumMsg;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.message.STLiveStateMsg;
import com.ksyun.android.ddlive.bean.message.STOutRoomMsg;
import com.ksyun.android.ddlive.bean.message.STRedPacketGrabedMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomBroadCastMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.message.STRoomManagerMsg;
import com.ksyun.android.ddlive.bean.message.STRoomUserLevelupMsg;
import com.ksyun.android.ddlive.bean.message.STShareRoomMsg;
import com.ksyun.android.ddlive.bean.message.STSystemMsg;
import com.ksyun.android.ddlive.bean.message.STUserCommentForbiddenMsg;
import com.ksyun.android.ddlive.bean.message.STUserLevelUpMsg;
import com.ksyun.android.ddlive.bean.message.STWarnMsg;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.dao.api.BlackListCacheApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.contract.DanmuContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.GiftContract;
import com.ksyun.android.ddlive.ui.liveplayer.contract.OnGiftAnimationEndResult;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.DamuakuPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.RoomPresenter;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerBottomFragmentSwitcher;
import com.ksyun.android.ddlive.ui.widget.PeriscopeLayout;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.JumpAccountAtyUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the presenters and every abstract hook, and implement the danmu and gift view
 * contracts through the bridges near the end of this class.
 */
public abstract class BaseRoomActivity extends BaseNetActivity implements DanmuContract.Views,
        GiftContract.Views {
    /**
     * Volatile so a write from any thread is seen by the main-thread message handler. While false,
     * both IM conversation branches drop every message before parsing it. The heartbeat handler
     * does not check this flag.
     */
    protected volatile boolean isEnableRoomEvent = true;
    private static final String TAG = "BaseRoomActivity";
    public PeriscopeLayout periscopeLayout;
    private Gson gson;
    /**
     * Replaced wholesale by each audience-list message that carries users. It is then handed to
     * onNewWatcherListArrival.
     */
    private List<RoomUserInfo> mAudienceList = new ArrayList<>();
    /**
     * Holds the open balance-too-low dialog so a second failure does not create another one. Both
     * dialog buttons set it back to null, which allows the next failure to build a fresh dialog.
     */
    private Dialog chargeTipDialog = null;
    /**
     * Insertion-ordered so that filterMessage can evict the oldest message number first. Only gift
     * messages (type 3) pass through this set.
     */
    private LinkedHashSet<Integer> receivedMessages = new LinkedHashSet<>();
    private List<UserBlackListInfo> cachedBlackListInfos = new ArrayList<>();
    /**
     * Read once when the activity object is constructed. The chat-room system-message filter
     * compares each message's business id against this value.
     */
    private int businessId = UserInfoManager.getBusinessId();
    public static final int BOTTOM_TYPE_INPUT = 0;

    protected LivePlayerBottomFragmentSwitcher mBottomFragment;

    public RoomPresenter mRoomPresenter;
    public GiftPresenter mGiftPresenter;
    public DamuakuPresenter damuakuPresenter;
    /**
     * 当前房间的id
     */
    protected int currentRoomId;
    /**
     * Static, so one value is shared by every instance of every subclass and stays until it is set
     * again.
     */
    private static int roomOwnerIpenId;

    public static int getRoomOwnerIpenId() {
        return roomOwnerIpenId;
    }

    public static void setRoomOwnerIpenId(int roomOwnerIpenId) {
        BaseRoomActivity.roomOwnerIpenId = roomOwnerIpenId;
    }

    /**
     * filter the repeated message
     *
     * @param no messageNo
     * @return true:new message ,false:old message
     */
    public boolean filterMessage(int no) {
        if (receivedMessages.size() > 500) {
            Iterator<Integer> iterator = receivedMessages.iterator();
            iterator.next();
            iterator.remove();
        }
        return receivedMessages.add(no);
    }

    public int getCurrentRoomId() {
        return currentRoomId;
    }

    public void setCurrentRoomId(int currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public DamuakuPresenter getDamuakuPresenter() {
        return damuakuPresenter;
    }

    public GiftPresenter getGiftPresenter() {
        return mGiftPresenter;
    }

    public void setGiftPresenter(GiftPresenter mGiftPresenter) {
        this.mGiftPresenter = mGiftPresenter;
    }

    public Queue<STAllRoomBroadcastMsg> getPublicMsg() {
        return mPublicMsg;
    }

    public List<Dialog> getRedPacketDialogs() {
        return mRedPacketDialogs;
    }

    public RoomPresenter getRoomPresenter() {
        return mRoomPresenter;
    }

    protected boolean isEnableRoomEvent() {
        return isEnableRoomEvent;
    }

    /**
     * The field is volatile, so a change made here takes effect for the next room message handled
     * on the main thread.
     */
    protected void setEnableRoomEvent(boolean isEnableRoomEvent) {
        this.isEnableRoomEvent = isEnableRoomEvent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every JSON-to-bean conversion in the room message handler uses this instance, so it must
        // exist before room events are delivered.
        gson = new Gson();
        // Loaded once per activity creation. The chat-room comment filter itself asks
        // BlackListCacheApi.isInUserBlackList for each comment.
        cachedBlackListInfos = BlackListCacheApi.getUserBlackList();
        Log.d(TAG, "BaseRoom Activity onCreate ");
    }

    /**
     * Forwards to the danmu presenter when one is set; otherwise the call does nothing.
     */
    public void onDanmuAnimationEnd(int textId) {
        if (damuakuPresenter != null) {
            damuakuPresenter.onDanmuAnimationEnd(textId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gift presenter is released after the superclass teardown, and only if a subclass
        // assigned one.
        if (mGiftPresenter != null) {
            mGiftPresenter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventReportHeartBeatResponse event) {
        LogUtil.d("heartbeat", "BaseRoomActivity - onEventMainThread - EventReportHeartBeatResponse : " + event.getResponse().RoomLiveType);
        // RoomLiveType 2 is handled as the end of the live show. It is acted on only once, and
        // only while the inherited isNeedLiveOver flag is set. mEndLiveState is set before
        // dispatch, so a later chat-room end-live message (type 12) is ignored, and the reverse
        // also holds.
        if (event.getResponse().RoomLiveType == 2 && !mEndLiveState && isNeedLiveOver) {
            LogUtil.d("heartbeat", "BaseRoomActivity -onEventMainThread - if (!mEndLiveState) " + event.getResponse().RoomLiveType);
            mEndLiveState = true;
            // Builds the end-of-live summary from the heartbeat's own fields, since no chat-room
            // payload exists on this path.
            STEndLiveMsg msg = new STEndLiveMsg();
            msg.setLiveTime(event.getResponse().LiveTime);
            msg.setViewerNum(event.getResponse().ViewerNum);
            msg.setCharmValue(event.getResponse().CharmValue);
            LogUtil.d("updown", "pageContentFragment- reportHeartBeatResponse退房消息-");
            onEndLiveMsg(msg);
        }
    }

    /**
     * 房间消息接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventRoomMessage event) {
        // Message body as a JSON string; empty content skips both conversation branches.
        String msgContent = ImUtil.getMsgContentStrFromImMessage(event.getMessage());
        // Only private and chat-room conversations are handled, each with its own set of MsgType
        // values. Types 3, 32 and 34 appear in both. Any other conversation type is ignored.
        switch (ImUtil.getImConversationTypeFromImMessage(event.getMessage())) {
            case ImConstants.IM_CONVERSATION_TYPE_PRIVATE:
                // Private-conversation branch: handles gifts, own level-ups, warnings, red
                // packets, manager changes, kick-outs and stream reloads addressed to this user.
                if (!TextUtils.isEmpty(msgContent) && isEnableRoomEvent) {
                    try {
                        JSONObject msgContentJsonObj = new JSONObject(msgContent);
                        int msgType = msgContentJsonObj.getInt("MsgType");
                        // The value is discarded, but getInt throws JSONException when Time is
                        // missing or not numeric. The catch below then drops the whole message.
                        msgContentJsonObj.getInt("Time");
                        // The room check runs only when RoomId is present; a message without it is
                        // accepted for any room. For example, RoomId 101 while currentRoomId is
                        // 100 returns at once.
                        if (msgContentJsonObj.has("RoomId")) {
                            int roomId = msgContentJsonObj.getInt("RoomId");
                            if (roomId != getCurrentRoomId()) {
                                return;
                            }
                        }
                        // A version number of 0 means no version gate. Any other value is checked
                        // by Utils.checkVersionValid, and a false result drops the message.
                        if (msgContentJsonObj.has("OmitLowerVersionNo")) {
                            int versionNo = msgContentJsonObj.getInt("OmitLowerVersionNo");
                            if (versionNo != 0) {
                                if (!Utils.checkVersionValid(this, versionNo)) {
                                    return;
                                }
                            }
                        }
                        // Required field: a message without No is dropped by the catch, even for
                        // types that do not use it. Only the gift case feeds it into
                        // filterMessage.
                        int no = msgContentJsonObj.getInt("No");
                        //message repeat check
                        switch (msgType) {
                            case 3:// 礼物消息
                                // A gift number already seen is skipped entirely, so a repeated
                                // delivery does not animate or count the gift twice.
                                if (filterMessage(no)) {
                                    String giftMsgStr = msgContentJsonObj.getString("GiftMsg");
                                    KsyLog.d("onGiftArrival", "gift_msg_str = " + giftMsgStr);
                                    if (!TextUtils.isEmpty(giftMsgStr)) {
                                        STGiftMsg msg = gson.fromJson(giftMsgStr, STGiftMsg.class);
                                        KsyLog.d("onGiftArrival", "msg.toString() = " + msg.toString());
                                        // The gift list is refreshed when no gift map is loaded or
                                        // it lacks this gift type. The gift is still dispatched at
                                        // once, without waiting for the refresh. The type is
                                        // widened to long so the boxed key is a Long; an Integer
                                        // key never equals a Long key.
                                        if (UserInfoManager.getAllGiftMap() == null) {
                                            GiftManager.refreshGiftList();
                                        } else if (!UserInfoManager.getAllGiftMap().containsKey((long) msg.getGiftType())) {
                                            GiftManager.refreshGiftList();
                                        }
                                        // onGiftArrival updates charm and animation through the
                                        // presenters before the subclass adds the gift's comment
                                        // line.
                                        onGiftArrival(msg);
                                        onGiftCommentArrival(msg);
                                    }
                                }
                                break;
                            case 18:
                                // getString throws JSONException when UserLevelupMsg is absent,
                                // which ends handling through the catch.
                                String levelUpStr = msgContentJsonObj.getString("UserLevelupMsg");
                                KsyLog.d("LEVEL_UP", "房间消息,升级提示" + levelUpStr);
                                if (!TextUtils.isEmpty(levelUpStr)) {
                                    STUserLevelUpMsg msg = gson.fromJson(levelUpStr, STUserLevelUpMsg.class);
                                    UserInfo userInfo = UserInfoManager.getUserInfo();
                                    // The stored level is only ever raised. For example, stored 5
                                    // and message 7 sets 7 and saves; a message of 4 changes
                                    // nothing.
                                    if (userInfo.getLevel() < msg.getLevel()) {
                                        userInfo.setLevel(msg.getLevel());
                                        UserInfoManager.saveUserInfo();
                                    }
                                }
                                break;
                            case 27:
                                String warnMsg = msgContentJsonObj.getString("WarnMsg");
                                if (!TextUtils.isEmpty(warnMsg)) {
                                    STWarnMsg stWarnMsg = gson.fromJson(warnMsg, STWarnMsg.class);
                                    // Only the text of the warning reaches the UI.
                                    showWarningInfo(stWarnMsg.getText());
                                }
                                break;
                            case 34:
                                String redPacketStr = msgContentJsonObj.getString("RedPacketGrabedMsg");
                                KsyLog.d("RED_PACKET", ">>>" + redPacketStr);
                                if (!TextUtils.isEmpty(redPacketStr)) {
                                    STRedPacketGrabedMsg redPacketGrabedMsg = gson.fromJson(redPacketStr, STRedPacketGrabedMsg.class);
                                    onGrabRedPacketCommentArrival(redPacketGrabedMsg);
                                }
                                break;
                            case 22:
                                Log.d("ROOMIN-->", "dddd");
                                String managerStr = msgContentJsonObj.getString("RoomManagerMsg");
                                if (!TextUtils.isEmpty(managerStr)) {
                                    STRoomManagerMsg roomManagerMsg = gson.fromJson(managerStr, STRoomManagerMsg.class);
                                    onManagerMessageArrival(roomManagerMsg);
                                }
                                break;
                            case 24:  //踢出房间
                                String outRoomStr = msgContentJsonObj.getString("OutRoomMsg");
                                if (!TextUtils.isEmpty(outRoomStr)) {
                                    STOutRoomMsg outRoomMsg = gson.fromJson(outRoomStr, STOutRoomMsg.class);
                                    onOutRoomMessageArrival(outRoomMsg);
                                }
                                break;
                            case 32:
                                // Only the presence of a non-empty AnchorLiveUrlReloadMsg matters;
                                // its content is not parsed or passed on.
                                String anchorLiveUrlReloadMsg = msgContentJsonObj.getString("AnchorLiveUrlReloadMsg");
                                if (!TextUtils.isEmpty(anchorLiveUrlReloadMsg)) {
                                    reloadAnchorLiveUrl();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ImConstants.IM_CONVERSATION_TYPE_CHATROOM:
                // Chat-room branch: room-wide traffic such as comments, gifts, audience figures,
                // likes and system or end-of-live notices. Most hooks also receive posType.
                if (!TextUtils.isEmpty(msgContent) && isEnableRoomEvent) {
                    try {
                        JSONObject msgContentJsonObj = new JSONObject(msgContent);
                        int msgType = msgContentJsonObj.getInt("MsgType");
                        msgContentJsonObj.getInt("Time");
                        // Unlike the private branch, No is read before the room and version
                        // checks. A chat-room message without No is therefore dropped before
                        // filtering, whatever its type.
                        int no = msgContentJsonObj.getInt("No");

                        // PosType is optional and defaults to 0. It is forwarded unchanged to
                        // every hook that takes a posType.
                        int posType = 0;
                        //get position type
                        if (msgContentJsonObj.has("PosType"))
                            posType = msgContentJsonObj.getInt("PosType");
                        else {
                            posType = 0;
                        }

                        if (msgContentJsonObj.has("RoomId")) {
                            int roomId = msgContentJsonObj.getInt("RoomId");
                            if (roomId != getCurrentRoomId()) {
                                return;
                            }
                        }
                        if (msgContentJsonObj.has("OmitLowerVersionNo")) {
                            int versionNo = msgContentJsonObj.getInt("OmitLowerVersionNo");
                            if (versionNo != 0) {
                                if (!Utils.checkVersionValid(this, versionNo)) {
                                    return;
                                }
                            }
                        }
                        switch (msgType) {
                            case 1:  //评论消息
                                String commentStr = msgContentJsonObj.getString("CommentMsg");
                                if (!TextUtils.isEmpty(commentStr)) {
                                    STCommentMsg commentMessage = gson.fromJson(commentStr, STCommentMsg.class);
                                    // Comments from blacklisted senders are dropped silently; all
                                    // others go to onCommentArrival.
                                    if (!BlackListCacheApi.isInUserBlackList(commentMessage.getOpenId())) {
                                        onCommentArrival(commentMessage, posType);
                                    }
                                }
                                break;
                            case 3:// 礼物消息
                                // Same duplicate filter and gift-list refresh as the private
                                // branch. Here an empty GiftMsg is logged instead of ignored
                                // silently.
                                if (filterMessage(no)) {
                                    String giftMsgStr = msgContentJsonObj.getString("GiftMsg");
                                    if (!TextUtils.isEmpty(giftMsgStr)) {
                                        STGiftMsg msg = gson.fromJson(giftMsgStr, STGiftMsg.class);
                                        KsyLog.d("GIFT", "BaseRoomActivity->onEventMainThread: " + msg.toString());
                                        if (UserInfoManager.getAllGiftMap() == null) {
                                            GiftManager.refreshGiftList();
                                        } else if (!UserInfoManager.getAllGiftMap().containsKey((long) msg.getGiftType())) {
                                            GiftManager.refreshGiftList();
                                        }
                                        onGiftArrival(msg);
                                        onGiftCommentArrival(msg);
                                    } else {
                                        LogUtil.d("GIFT", "BaseRoomActivity->onEventMainThread: 礼物消息为空");
                                    }
                                }
                                break;
                            case 5: //观众列表及房间统计
                                // Audience-list messages are parsed field by field with org.json
                                // rather than Gson. Each absent field keeps its default of 0 or
                                // false.
                                String audienceListStr = msgContentJsonObj.getString("AudienceListMsg");
                                String roomUserListStr = null;
                                int total = 0;
                                int audienceRoomId = 0;
                                int charmValue = 0;
                                boolean pkControl = false;
                                int pkRank = 0;
                                long pkCharmGap = 0L;
                                int msgBusinessId = 0;
                                int taskTotalNum = 0;
                                int taskCompleteNum = 0;
                                boolean taskAwardIsAllDraw = false;
                                // An exception part-way through keeps every field already parsed;
                                // the remaining fields stay at their defaults.
                                try {
                                    JSONObject audienceListJsonObj = new JSONObject(audienceListStr);
                                    KsyLog.d("audience_list_resp = " + audienceListJsonObj);
                                    if (audienceListJsonObj.has("Total")) {
                                        total = audienceListJsonObj.getInt("Total");
                                    }
                                    // The user list is read only when Total is positive. With
                                    // Total 0 the list stays null, so onNewWatcherListArrival is
                                    // not called, though the count still goes out.
                                    if (total > 0) {
                                        roomUserListStr = audienceListJsonObj.getString("RoomUserList");
                                    }
                                    if (audienceListJsonObj.has("RoomId")) {
                                        audienceRoomId = audienceListJsonObj.getInt("RoomId");
                                    }
                                    if (audienceListJsonObj.has("CharmValue")) {
                                        charmValue = audienceListJsonObj.getInt("CharmValue");
                                    }
                                    if (audienceListJsonObj.has("PkControl")) {
                                        pkControl = audienceListJsonObj.getBoolean("PkControl");
                                    }
                                    if (audienceListJsonObj.has("PkRank")) {
                                        pkRank = audienceListJsonObj.getInt("PkRank");
                                    }
                                    if (audienceListJsonObj.has("PkCharmGap")) {
                                        pkCharmGap = audienceListJsonObj.getLong("PkCharmGap");
                                    }
                                    if (audienceListJsonObj.has("BusinessId")) {
                                        msgBusinessId = audienceListJsonObj.getInt("BusinessId");
                                    }
                                    if (audienceListJsonObj.has("TaskTotalNum")) {
                                        taskTotalNum = audienceListJsonObj.getInt("TaskTotalNum");
                                    }
                                    if (audienceListJsonObj.has("TaskCompleteNum")) {
                                        taskCompleteNum = audienceListJsonObj.getInt("TaskCompleteNum");
                                    }
                                    if (audienceListJsonObj.has("TaskAwardIsAllDraw")) {
                                        taskAwardIsAllDraw = audienceListJsonObj.getBoolean("TaskAwardIsAllDraw");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    KsyLog.d(TAG, "1111 e = " + e);
                                    roomUserListStr = new JsonArray().toString();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    KsyLog.d(TAG, "22222  e = " + e);
                                }
                                // The count summary is always built and sent, even after a parse
                                // failure. The watch-number hook therefore runs before the
                                // watcher-list hook.
                                STAudienceNumMsg audienceListNumMsg = new STAudienceNumMsg();
                                audienceListNumMsg.setNum(total);
                                audienceListNumMsg.setRoomId(audienceRoomId);
                                audienceListNumMsg.setCharmValue(charmValue);
                                audienceListNumMsg.setPkControl(pkControl);
                                audienceListNumMsg.setPkRank(pkRank);
                                audienceListNumMsg.setPkCharmGap(pkCharmGap);
                                audienceListNumMsg.setBusinessId(msgBusinessId);
                                audienceListNumMsg.setTaskTotalNum(taskTotalNum);
                                audienceListNumMsg.setTaskCompleteNum(taskCompleteNum);
                                audienceListNumMsg.setTaskAwardIsAllDraw(taskAwardIsAllDraw);
                                onWatchNumberArrival(audienceListNumMsg, posType);
                                if (!TextUtils.isEmpty(roomUserListStr)) {
                                    // TypeToken captures the generic List<RoomUserInfo> type,
                                    // which Gson needs to build RoomUserInfo elements instead of
                                    // untyped maps.
                                    Type listType = new TypeToken<List<RoomUserInfo>>() {}.getType();
                                    mAudienceList = gson.fromJson(roomUserListStr, listType);
                                    KsyLog.d("onNewWatcherListArrival", "列表个数：" + mAudienceList.size());
                                    KsyLog.d("onNewWatcherListArrival", roomUserListStr);
                                    onNewWatcherListArrival(mAudienceList);
                                }
                                break;
                            //观众数观众加入退出
                            case 6:
                                String num = msgContentJsonObj.getString("AudienceNumMsg");
                                if (!TextUtils.isEmpty(num)) {
                                    // Audience count changes from users entering or leaving reuse
                                    // onWatchNumberArrival, the same hook as the full audience
                                    // summary.
                                    STAudienceNumMsg audienceNumMessage = gson.fromJson(num, STAudienceNumMsg.class);
                                    onWatchNumberArrival(audienceNumMessage, posType);
                                }
                                break;
                            case 7:  //获得票数
                                String gainNum = msgContentJsonObj.getString("GainNumMsg");
                                if (!TextUtils.isEmpty(gainNum)) {
                                    STGainNumMsg audienceNumMessage = gson.fromJson(gainNum, STGainNumMsg.class);
                                    onCloudTicketNumberArrival(audienceNumMessage, posType);
                                }
                                break;
                            case 8: //系统消息
                                String systemKey = msgContentJsonObj.getString("SystemMsg");
                                Log.e("SYSTEM---->", "in");
                                LogUtil.d(TAG, "system_msg_str = " + systemKey);
                                if (!TextUtils.isEmpty(systemKey)) {
                                    STSystemMsg stSystemMessage = gson.fromJson(systemKey, STSystemMsg.class);
                                    // A business id of 0 goes to everyone. A positive id is
                                    // delivered only when it equals this activity's businessId,
                                    // and a negative id is never delivered. For example, own id 3
                                    // accepts message id 3 and drops 5.
                                    if (stSystemMessage.getBusinessId() == 0) {
                                        onSystemMessageArrival(stSystemMessage, posType);
                                    } else if (stSystemMessage.getBusinessId() > 0) {
                                        if (businessId == stSystemMessage.getBusinessId()) {
                                            onSystemMessageArrival(stSystemMessage, posType);
                                        }
                                    }
                                }
                                break;
                            case 4://主播等级提升
                                String startVedio = msgContentJsonObj.getString("AnchorManLevelMsg");
                                if (!TextUtils.isEmpty(startVedio)) {
                                    STAnchorManLevelMsg stAnchorManLevelMsg = gson.fromJson(startVedio, STAnchorManLevelMsg.class);
                                    onLevelChangeArrival(stAnchorManLevelMsg, posType);
                                }
                                break;
                            case 11: //观众加入或退出的房间消息
                                String InOutStr = msgContentJsonObj.getString("RoomInOutMsg");
                                KsyLog.d(TAG, " room_in_out_msg_str = " + InOutStr);
                                if (!TextUtils.isEmpty(InOutStr)) {
                                    STRoomInOutMsg roomInOutMsg = gson.fromJson(InOutStr, STRoomInOutMsg.class);
                                    onWatcherJoinOrLeaveArrival(roomInOutMsg, posType);
                                }
                                break;
                            case 2: //点击点赞
                                String clickLikeStr = msgContentJsonObj.getString("ClickLikeMsg");
                                if (!TextUtils.isEmpty(clickLikeStr)) {
                                    //这里加循环
                                    JSONArray jsonArray = new JSONArray(clickLikeStr);
                                    List<STClickLikeMsg> clickLikeMsgs = new ArrayList<STClickLikeMsg>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        //构建成STClickLikeMsg
                                        STClickLikeMsg clickLikeMsg = gson.fromJson(jsonObject.toString(), STClickLikeMsg.class);
                                        // Likes sent by the current user are left out, since the
                                        // subclass already reacts to them locally. The list may
                                        // end up empty and is still passed on.
                                        if (clickLikeMsg.OpenId != UserInfoManager.getUserInfo().getUserId()) {
                                            clickLikeMsgs.add(clickLikeMsg);
                                        }

                                    }
                                    onFavouriteArrival(clickLikeMsgs, posType);
                                } else {
                                    LogUtil.d("CLICK_LIKE", "BaseRoomActivity->onEventMainThread: 点赞消息为空");
                                }
                                break;
                            case 28: //房间分享消息
                                String shareRoomStr = msgContentJsonObj.getString("ShareRoomMsg");
                                KsyLog.d(TAG, " share_room_msg_str = " + shareRoomStr);
                                if (!TextUtils.isEmpty(shareRoomStr)) {
                                    STShareRoomMsg stShareRoomMsg = gson.fromJson(shareRoomStr, STShareRoomMsg.class);
                                    onShareRoomMsg(stShareRoomMsg, posType);
                                }
                                break;
                            case 29: //房间关注消息
                                String relationStr = msgContentJsonObj.getString("RelationMsgEx");
                                if (!TextUtils.isEmpty(relationStr)) {
                                    STRelationMsg relationMsg = gson.fromJson(relationStr, STRelationMsg.class);
                                    onFollowRoomOwnerArrival(relationMsg, posType);
                                }
                                break;
                            case 12: //直播结束消息
                                String endLiveStr = msgContentJsonObj.getString("EndLiveMsg");
                                if (!TextUtils.isEmpty(endLiveStr)) {
                                    // The same one-shot guard as the heartbeat path: whichever end
                                    // signal arrives first is dispatched, and later ones are
                                    // ignored.
                                    if (!mEndLiveState) {
                                        mEndLiveState = true;
                                        LogUtil.d("heartbeat", "BaseRoomActivity - ChatRoomMsg - EndLive");
                                        STEndLiveMsg stEndMsg = gson.fromJson(endLiveStr, STEndLiveMsg.class);
                                        LogUtil.d("updown", "pageContentFragment- 收到来自融云下发的退房消息-");
                                        onEndLiveMsg(stEndMsg);
                                        LogUtil.e("LogUtil", "BaseRoomActivity onEndLiveMsg");
                                    }
                                }
                                break;
                            case 23://直播状态消息
                                String stateStr = msgContentJsonObj.getString("LiveStateMsg");
                                if (!TextUtils.isEmpty(stateStr)) {
                                    STLiveStateMsg stLiveStateMsg = gson.fromJson(stateStr, STLiveStateMsg.class);
                                    onLiveStateMsg(stLiveStateMsg, posType);
                                }
                                break;
                            case 32:
                                // Same stream-reload trigger as in the private branch.
                                String anchorLiveUrlReloadMsg = msgContentJsonObj.getString("AnchorLiveUrlReloadMsg");
                                if (!TextUtils.isEmpty(anchorLiveUrlReloadMsg)) {
                                    reloadAnchorLiveUrl();
                                }
                                break;
                            case 33:
                                // Site-wide broadcasts are not filtered by posType; they go to
                                // onAllRoomMsgArrival on their own path.
                                String allRoomBroadcastMsg = msgContentJsonObj.getString("AllRoomBroadcastMsg");
                                KsyLog.d("ALL_ROOM_MSG", "BaseRoomActivity->onEventMainThread:全站消息" + allRoomBroadcastMsg);
                                if (!TextUtils.isEmpty(allRoomBroadcastMsg)) {
                                    STAllRoomBroadcastMsg allRoomMsg = gson.fromJson(allRoomBroadcastMsg, STAllRoomBroadcastMsg.class);
                                    onAllRoomMsgArrival(allRoomMsg);
                                }
                                break;
                            case 20:

                                Log.e("FORBID----->", "in");
                                // Comment bans for a user are forwarded with the message's
                                // posType.
                                String userForbidStr = msgContentJsonObj.getString("UserCommentForbiddenMsg");
                                if (!TextUtils.isEmpty(userForbidStr)) {
                                    STUserCommentForbiddenMsg userCommentForbiddenMsg = gson.fromJson(userForbidStr, STUserCommentForbiddenMsg.class);
                                    onUserForbidMessageArrival(userCommentForbiddenMsg, posType);
                                }
                                break;
                            case 10:
                                String broadcastMsg = msgContentJsonObj.getString("RoomBroadCastMsg");
                                if (!TextUtils.isEmpty(broadcastMsg)) {
                                    STRoomBroadCastMsg stRoomBroadCastMsg = gson.fromJson(broadcastMsg, STRoomBroadCastMsg.class);
                                    onRoomMessageArrival(stRoomBroadCastMsg, posType);
                                }
                                break;
                            case 19:
                                // Room-user level-ups are only forwarded here, unlike type 18 in
                                // the private branch, which updates the stored user level.
                                String levelUpStr = msgContentJsonObj.getString("RoomUserLevelupMsg");
                                if (!TextUtils.isEmpty(levelUpStr)) {
                                    STRoomUserLevelupMsg msg = gson.fromJson(levelUpStr, STRoomUserLevelupMsg.class);
                                    onRoomUserLevelupArrival(msg, posType);
                                }
                                break;
                            case 34:
                                // Red-packet grabs are handled identically in both conversation
                                // types.
                                String redPacketStr = msgContentJsonObj.getString("RedPacketGrabedMsg");
                                KsyLog.d("RED_PACKET", "RED_PACKET >>>" + redPacketStr);
                                if (!TextUtils.isEmpty(redPacketStr)) {
                                    STRedPacketGrabedMsg redPacketGrabedMsg = gson.fromJson(redPacketStr, STRedPacketGrabedMsg.class);
                                    onGrabRedPacketCommentArrival(redPacketGrabedMsg);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventRongIMConnect eventRongIMConnect) {
        // Re-establishing the IM connection is left entirely to the subclass hook.
        onRongImReconnect();
    }

    /**
     * Triggered by message type 32 from either conversation type.
     */
    protected abstract void reloadAnchorLiveUrl();

    /**
     * The charm value in the gift message updates the room presenter's ticket count first. The
     * gift presenter then handles display.
     */
    protected void onGiftArrival(STGiftMsg msg) {
        KsyLog.d("CHEST_RIGHTS", " onGiftArrival(STGiftMsg msg)" + msg.toString());
        if (mRoomPresenter != null) {
            mRoomPresenter.onCloudTicketNumberArrival(msg.getCharmValue());
        }
        if (getGiftPresenter() != null) {
            getGiftPresenter().onGiftArrival(msg);
        }

    }

    /**
     * Unlike onGiftArrival, this does not touch the room presenter's charm count. It only forwards
     * the gift to the gift presenter.
     */
    protected void onRedPacketGiftArrival(STGiftMsg msg) {
        if (getGiftPresenter() != null) {
            KsyLog.e("GIFT", "msg.toString() = " + msg.toString());
            getGiftPresenter().onGiftArrival(msg);
        }

    }

    /**
     * The abstract hooks below receive parsed beans on the main thread. posType is the message's
     * PosType, or 0 when absent.
     */
    protected abstract void onFollowRoomOwnerArrival(STRelationMsg relationMsg, int posType);

    protected abstract void onShareRoomMsg(STShareRoomMsg shareRoomMsg, int posType);

    protected abstract void onLiveStateMsg(STLiveStateMsg liveStateMsg, int posType);

    protected abstract void onEndLiveMsg(STEndLiveMsg endLiveMsg);

    protected abstract void onNewWatcherListArrival(List<RoomUserInfo> mAudienceList);

    protected abstract void onLevelChangeArrival(STAnchorManLevelMsg anchorManLevelMsg, int posType);

    protected abstract void onWatcherJoinOrLeaveArrival(STRoomInOutMsg roomInOutMsg, int posType);

    protected abstract void onFavouriteArrival(List<STClickLikeMsg> clickLikeMsgs, int posType);

    protected abstract void onSystemMessageArrival(STSystemMsg stSystemMessage, int posType);

    public abstract void createRepeatSendGiftView(GiftItem newGiftItem, GiftPresenter presenter, int totalCount, int comboId);

    public abstract void hideRepeatSendGiftView();

    public abstract void showRepeatSendGiftView();

    /**
     * The default implementation ignores posType and sends the comment to the danmu presenter, if
     * one is set.
     */
    protected void onCommentArrival(STCommentMsg commentMessage, int posType) {
        if (damuakuPresenter != null) {
            LogUtil.d(TAG, "BaseRoomActivity->onCommentArrival:" + commentMessage.toString());
            damuakuPresenter.onDanmuArrival(commentMessage);
        }
    }


    protected abstract void onAllRoomMsgArrival(STAllRoomBroadcastMsg allRoomMsg);

    protected abstract void onRongImReconnect();

    protected abstract void onCloudTicketNumberArrival(STGainNumMsg audienceNumMessage, int posType);

    protected abstract void onWatchNumberArrival(STAudienceNumMsg audienceNumMessage, int posType);

    protected abstract void onGiftCommentArrival(STGiftMsg msg);

    protected abstract void onGrabRedPacketCommentArrival(STRedPacketGrabedMsg msg);

    protected abstract void onManagerMessageArrival(STRoomManagerMsg roomManagerMsg);

    protected abstract void onOutRoomMessageArrival(STOutRoomMsg outRoomMsg);

    protected abstract void onUserForbidMessageArrival(STUserCommentForbiddenMsg userCommentForbiddenMsg, int posType);

    protected abstract void onRoomMessageArrival(STRoomBroadCastMsg roomBroadCastMsg, int posType);

    protected abstract void onRoomUserLevelupArrival(STRoomUserLevelupMsg roomUserLevelupMsg, int posType);

    /**
     * Reached through showDanmuAnimation, which implements the danmu view contract with the same
     * arguments.
     */
    protected abstract void showDamukuAnimation(int type, DanmuContract.DanmuItem danmuItem, int posType);

    protected abstract void showGiftAnimation(OnGiftAnimationEndResult resultObserver, GiftItem giftItem, int currentCount, String senderIconUrl, String senderName, int senderLevel, int giftCount, int giftId, int giftType, int roomId, int posType);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onShowWifiToMobileChangeUI() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * for the queue animation
     *
     * @param resultObserver for the animation end call back
     * @param giftItem       show gift item
     * @return result observer
     */
    public OnGiftAnimationEndResult onAnimEnd(OnGiftAnimationEndResult resultObserver,
                                              GiftItem giftItem, int currentCount, int giftCount, int giftId, int giftType) {
        // Returns null when no gift presenter is set. Otherwise it returns whatever observer the
        // presenter produces for the next queued animation.
        if (getGiftPresenter() != null) {
            return getGiftPresenter().onGiftAnimationEnd(resultObserver, currentCount, giftCount, giftId, giftType);
        }
        return null;
    }


    @Override
    public void showDanmuAnimation(int linePosition, DanmuContract.DanmuItem danmuItem, int posType) {
        // Bridges the contract's spelling to the subclass hook; the line position arrives as the
        // hook's type argument.
        showDamukuAnimation(linePosition, danmuItem, posType);
    }

    @Override
    public void showAnimation(OnGiftAnimationEndResult resultObserver,
                              GiftItem giftItem, int currentCount, String senderIconUrl, String senderName, int senderLevel, int giftCount,
                              int giftId, int giftType, int roomId, int posType) {
        KsyLog.d("GIFT", "当前房间：" + currentRoomId + ",送礼房间：" + roomId);
        // Gift animations for any other room are discarded. For example, with currentRoomId 100, a
        // gift for room 101 is logged and not shown.
        if (currentRoomId != roomId) {
            KsyLog.d("GIFT", "礼物不属于当前房间");
            return;
        }
        showGiftAnimation(resultObserver, giftItem, currentCount, senderIconUrl, senderName, senderLevel, giftCount, giftId, giftType, roomId, posType);
    }

    @Override
    public void showSendGiftFailed(int errorCode) {
        // Error code 2 shows a 3.5-second network notice, and code 1 offers the charge dialog. Any
        // other code shows nothing.
        if (2 == errorCode) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.send_gift_failed_check_net), 3500).show();
        } else if (1 == errorCode) {
            // The dialog is only built while the field is null, and the field is cleared when
            // either button is clicked.
            if (chargeTipDialog == null) {
                chargeTipDialog = DialogUtil.getInstants(this).
                        CreateDialog(getString(R.string.no_money_for_comments_title), getString(R.string.no_noey_please_charge), getString(R.string.cancel), getString(R.string.charge), new DialogUtil.DialogClick() {

                            @Override
                            public void onClick() {
                                chargeTipDialog = null;
                            }


                        }, new DialogUtil.DialogClick() {

                            @Override
                            public void onClick() {
                                chargeTipDialog = null;
                                // The field is cleared before jumping, so returning from the
                                // charge screen allows a new dialog.
                                JumpAccountAtyUtil.jumpChargeAty(BaseRoomActivity.this);
                            }


                        }, false);
            }
        }
    }

    public void showSendCommentsFailed(int failedCode, String errMsg) {
        // Code 3001 offers recharge, and code 1300 shows the forbidden notice. Any other code
        // shows the server's own errMsg for 3.5 seconds.
        switch (failedCode) {
            case 3001:
                if (chargeTipDialog == null) {
                    chargeTipDialog = DialogUtil.getInstants(this).
                            CreateDialog(getString(R.string.no_money_for_comments_title), getString(R.string.no_noey_please_charge), getString(R.string.cancel), getString(R.string.charge), new DialogUtil.DialogClick() {

                                @Override
                                public void onClick() {
                                    chargeTipDialog = null;
                                }


                            }, new DialogUtil.DialogClick() {

                                @Override
                                public void onClick() {
                                    chargeTipDialog = null;
                                    //上报事件并跳转到充值页
                                    UmengUtils.reportCustomEvent(BaseRoomActivity.this, "money_recharge_entrance_event", "type", "live_room_not_enough_recharge");
                                    JumpAccountAtyUtil.jumpChargeAty(BaseRoomActivity.this);
                                }


                            }, false);
                }
                break;
            case 1300:
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.user_forbidden), 3500).show();
                break;
            default:
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errMsg, 3500).show();
                break;
        }
    }

    public void showInfo(final String infoMsg) {
        // Uses the inherited isForeground flag, so messages arriving in the background are
        // dropped, not queued.
        if (isForeground) {
            showSnackBar(infoMsg, false);
        }
    }

    /**
     * Created empty here and returned by reference from getPublicMsg, so every caller works on
     * this same queue.
     */
    private Queue<STAllRoomBroadcastMsg> mPublicMsg = new LinkedList<>();
    /**
     * Returned by reference from getRedPacketDialogs, so callers add to and read this one list.
     */
    private List<Dialog> mRedPacketDialogs = new ArrayList<>();
    /**
     * Set to true by the heartbeat handler or a chat-room end-live message. Nothing in this class
     * resets it, so end-of-live is dispatched at most once per activity.
     */
    public boolean mEndLiveState = false;
}
