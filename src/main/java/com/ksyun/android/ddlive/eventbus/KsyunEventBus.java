/*
 * Defines the event payload classes of the app as static members of KsyunEventBus, which extends
 * BaseEventBus. Each class carries the data for one kind of notification: network state, IM and
 * push messages, download and unzip jobs, gift loading and free-gift counts, web bridge calls,
 * keyboard state, stream status, and honor or medal messages. Many classes are empty, so only
 * their type carries meaning. The classes share no state: each instance holds its own fields, set
 * in the constructor and often public as well as reachable through getters and setters.
 */
package com.ksyun.android.ddlive.eventbus;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.message.STHonorMsg;
import com.ksyun.android.ddlive.bean.message.STTaskCompleteRateMsg;
import com.ksyun.android.ddlive.bean.protocol.response.ReportUserStateRsp;
import com.ksyun.android.ddlive.jsbridge.CallBackFunction;
import com.telvirel.improvider.bean.ImMessage;

/**
 * The nested classes are static, so each can be created without a KsyunEventBus instance, as in
 * new KsyunEventBus.EventFinish().
 */
public class KsyunEventBus extends BaseEventBus {

    /**
     * 通用网络提示Event
     */
    public static class EventNetwork {

        /**
         * Values for mNetworkState: wifi is 0, mobile is 1 and no network is 2. The constructor
         * sets the field explicitly, so a new event never relies on the int default of 0.
         */
        public static final int NETWORK_STATE_MOBILE = 1;
        public static final int NETWORK_STATE_NONE = 2;
        public static final int NETWORK_STATE_WIFI = 0;
        /**
         * The field is public, so it can be read or changed directly as well as through
         * getNetworkState and setNetworkState; both paths use this one field.
         */
        public int mNetworkState;

        public EventNetwork(int networkstate) {
            mNetworkState = networkstate;
        }

        public int getNetworkState() {
            return mNetworkState;
        }

        public void setNetworkState(int networkState) {
            mNetworkState = networkState;
        }
    }

    /**
     * 通知message界面的消息
     */
    public static class EventPrivateMsg{

        /**
         * The ImMessage reference is stored as given, with no null check; the getter returns that
         * same object.
         */
        public EventPrivateMsg(ImMessage message) {
            this.mMessage = message;
        }

        public ImMessage getMessage() {
            return mMessage;
        }

        public void setMessage(ImMessage message) {
            this.mMessage = message;
        }

        public ImMessage mMessage;
    }

    /**
     * 通知直播时，反馈界面的私信消息
     */
    public static class EventPrivateMsgForRTC{

        /**
         * Has the same shape as EventPrivateMsg but is a separate type, so code can tell a private
         * message shown during a live session from one meant for the ordinary message screen.
         */
        public EventPrivateMsgForRTC(ImMessage message) {
            this.mMessage = message;
        }

        public ImMessage getMessage() {
            return mMessage;
        }

        public void setMessage(ImMessage message) {
            this.mMessage = message;
        }

        public ImMessage mMessage;
    }

    /**
     * 检查定位权限的Event
     */
    public static class EventCheckGpsPermisson {
    }

    public static class EventResponse {

        /**
         * The constructor argument named message is stored as errorCode; it is an int code, not
         * text.
         */
        public EventResponse(int message) {
            this.errorCode = message;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int errorCode;
    }

    public static class EventShowTab {

    }

    public static class EventHideTab {

    }


    public static class EventRecharge {

    }

    /**
     * finish activity
     */
    public static class EventFinish {

    }

    /**
     * receive custom message from room
     */
    public static class EventRoomMessage {

        /**
         * VENDER_RONGIM and NETWORK_STATE_WIFI are both 0.
         */
        public static final int VENDER_RONGIM = 0;
        public static final int NETWORK_STATE_WIFI = 0;


        public EventRoomMessage(ImMessage message) {
            this.mImMessage = message;
        }

        public ImMessage getMessage() {
            return mImMessage;
        }

        public void setMessage(ImMessage message) {
            this.mImMessage = message;
        }

        public ImMessage mImMessage;
    }

    /**
     * a user entered or left a room
     */
    public static class EventRoomEnterLeftMessage {

        /**
         * userState is a plain int with no constants defined in this class, so its values are set
         * by whoever creates the event.
         */
        public EventRoomEnterLeftMessage(RoomInfo roomInfo, int userState) {
            this.roomInfo = roomInfo;
            this.userState = userState;
        }

        public RoomInfo getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(RoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public int getUserState() {
            return userState;
        }

        public void setUserState(int userState) {
            this.userState = userState;
        }

        public RoomInfo roomInfo;

        public int userState;
    }

    /**
     * start or stop service
     */
    public static class EventStartService {

        /**
         * One boolean chooses between the two actions, so one event type covers both starting and
         * stopping.
         */
        public EventStartService(boolean start) {
            this.ifStart = start;
        }

        /**
         * Public with no getter or setter; receivers read the field directly.
         */
        public boolean ifStart;
    }

    public static class EventLogout {


    }

    public static class GiftLoadingEvent{

        /**
         * This form leaves giftId at the Java default of 0. The three-argument form also sets
         * giftId.
         */
        public GiftLoadingEvent(int loadType, int loadStatus) {
            this.loadType = loadType;
            this.loadStatus = loadStatus;
        }

        /**
         * Used when the loading state concerns one specific gift, identified by giftId.
         */
        public GiftLoadingEvent(int loadType, int loadStatus, long giftId) {
            this.loadType = loadType;
            this.loadStatus = loadStatus;
            this.giftId = giftId;
        }

        public int loadType;
        public int loadStatus;
        public long giftId;

    }

    /**
     * DownloadCreateEvent
     */
    public static class DownloadCreateEvent {

        /**
         * Sets networkTypes to 0, which is the same as calling the four-argument form with 0.
         */
        public DownloadCreateEvent(String savePath, String url, long downloadId) {
            this.savePath = savePath;
            this.downloadUrl = url;
            this.downloadId = downloadId;
            networkTypes = 0;
        }

        public DownloadCreateEvent(String savePath, String url, long downloadId, int networkTypes) {
            this.savePath = savePath;
            this.downloadUrl = url;
            this.downloadId = downloadId;
            this.networkTypes = networkTypes;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public int getNetworkTypes() {
            return networkTypes;
        }

        /**
         * All four fields are private and have only getters, so their values cannot change after
         * construction.
         */
        private String savePath;

        private String downloadUrl;

        private long downloadId;

        private int networkTypes;
    }

    /**
     * DownloadGiftEvent
     */
    public static class DownloadGiftEvent {

        /**
         * Like DownloadCreateEvent, its values are fixed at construction. The save path is exposed
         * as getGiftSavePath, and giftType is an extra int.
         */
        public DownloadGiftEvent(String savePath, String url, long downloadId , int giftType) {
            this.giftSavePath = savePath;
            this.downloadUrl = url;
            this.downloadId = downloadId;
            this.giftType = giftType;
        }

        public String getGiftSavePath() {
            return giftSavePath;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public int getGiftType() {
            return giftType;
        }

        private String giftSavePath;

        private String downloadUrl;

        private long downloadId;

        private int giftType;

    }

    public static class OnRefreshMoney {

        /**
         * The field initializer sets -1, which is kept by the no-argument constructor and replaced
         * by the int constructor. For example, new OnRefreshMoney() gives -1 and new
         * OnRefreshMoney(3) gives 3.
         */
        public int attentMessage = -1;

        public OnRefreshMoney() {

        }

        public OnRefreshMoney(int attentMessage) {
            this.attentMessage = attentMessage;
        }

    }

    public static class EventJumpWechat {

        /**
         * The URI string is stored unchanged in a public field.
         */
        public EventJumpWechat(String uri) {
            this.uri = uri;
        }

        public String uri;

    }

    public static class EventPushMessage {

        /**
         * Values for Vender: 1 and 2. No constant is defined for 0.
         */
        public static final int VENDER_BAIDU_PUSH = 1;
        public static final int VENDER_JIGUANG_PUSH = 2;

        public EventPushMessage(int vender , String msg) {
            this.Vender = vender;
            this.Message = msg;
        }

        public int getVender() {
            return Vender;
        }

        public void setVender(int vender) {
            Vender = vender;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        /**
         * Vender and Message are capitalized public fields, so direct access and the getters and
         * setters all use the same storage.
         */
        public int Vender;

        public String Message;

    }

    public static class EventBridgeMsg {

        /**
         * msgType and msgParams are private and have only getters. callback is public, so it can
         * still be replaced after construction.
         */
        public EventBridgeMsg(int msgType, String msgParams, CallBackFunction callBackFunction) {
            this.msgType = msgType;
            this.msgParams = msgParams;
            this.callback = callBackFunction;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getMsgParams() {
            return msgParams;
        }

        private int msgType;

        private String msgParams;

        /**
         * Holds the CallBackFunction passed in; a handler reaches it through this field or
         * getCallback.
         */
        public CallBackFunction callback;

        public CallBackFunction getCallback() {
            return callback;
        }

    }

    public static class EventRemindMsg {

        /**
         * Note the argument order: the text comes first and the int type second.
         */
        public EventRemindMsg(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * type is a plain int with no constants declared here.
         */
        public String text;

        public int type;

    }

    public static class EventReportHeartBeatResponse {

        /**
         * response is final and has no setter, so the event always refers to the
         * ReportUserStateRsp it was created with.
         */
        public EventReportHeartBeatResponse(ReportUserStateRsp response) {
            this.response = response;
        }

        public ReportUserStateRsp getResponse() {
            return response;
        }

        private final ReportUserStateRsp response;

    }



    /**
     * EventWebViewNoNet and EventWebViewLoading are separate empty types, so receivers tell the
     * two states apart by class alone.
     */
    public static class EventWebViewNoNet {

    }

    public static class EventWebViewLoading {

    }

    public static class EventQueryAuditState {

    }

    /**
     * Unlike the two download events, downloadId here is an int and has no getter or setter; it is
     * read through the public field.
     */
    public static class UnzipEvent{

        public String zipFilePath;

        public String unzipFolderUrl;



        public int downloadId;

        /**
         * The constructor sets all three fields; only the two path fields also have setters.
         */
        public UnzipEvent(String zipFilePath, String unzipFolderUrl, int downloadId) {
            this.zipFilePath = zipFilePath;
            this.unzipFolderUrl = unzipFolderUrl;
            this.downloadId = downloadId;
        }

        public String getZipFilePath() {
            return zipFilePath;
        }

        public void setZipFilePath(String zipFilePath) {
            this.zipFilePath = zipFilePath;
        }

        public String getUnzipFolderUrl() {
            return unzipFolderUrl;
        }

        public void setUnzipFolderUrl(String unzipFolderUrl) {
            this.unzipFolderUrl = unzipFolderUrl;
        }

    }

    public static class EventSoftKeyboardStatus {

        /**
         * bottom has no getter; it is read through the public field. status has both a getter and
         * a setter.
         */
        public EventSoftKeyboardStatus(int status , int bottom) {
            this.status = status;
            this.bottom = bottom;
        }

        public static final int KEYBOARD_STATE_SHOW = 1; // 软键盘展开状态
        public static final int KEYBOARD_STATE_HIDE = 0; // 软键盘隐藏状态
        /**
         * A third status value, 2, separate from show (1) and hide (0).
         */
        public static final int KEYBOARD_STATE_SHOW_OVER = 2;

        public int status;
        public int bottom;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    public static class EventSetTabMainViewPager {

        /**
         * The page number is stored as given, with no range check against the pager's page count.
         */
        public EventSetTabMainViewPager(int currentPage) {
            this.currentPage = currentPage;
        }

        public int currentPage;
    }

    public static class EventPushStreamStatus {

        /**
         * The arguments come in the order status, push URL, event type, which differs from the
         * order the fields are declared in. Callers must pass the URL second.
         */
        public EventPushStreamStatus(int status, String pushUrl, int liveEventType) {
            this.status = status;
            this.liveEventType = liveEventType;
            this.pushUrl = pushUrl;
        }

        public int status;

        public int liveEventType;

        public String pushUrl;
    }


    public static class EventHideFollow{

        /**
         * liveType is a plain int with no constants defined in this class.
         */
        public EventHideFollow(int liveType) {
            this.liveType = liveType;
        }

        public int liveType;

    }

    public static class EventMessageSetState{

        /**
         * The constructor argument is stored in the public field setSucced.
         */
        public EventMessageSetState(boolean succed) {
            this.setSucced = succed;
        }

        public boolean setSucced;

    }

    public static class EventRongIMConnect{

    }

    public static class EventAvatarCheckMsg{

        /**
         * The check text comes first and the int type second. Both are stored in public fields
         * under different names.
         */
        public EventAvatarCheckMsg(String check, int type) {
            this.checkMsg = check;
            this.checkType = type;
        }

        public int checkType;

        public String checkMsg;

    }

    public static class EventFreeGiftNumRefrensh {

        // 赠送礼物
        public static final int SEND_GIFT = 1;

        // 不赠送礼物
        public static final int NOT_SEND_GIFT = 2;

        /**
         * refrenshType is expected to be SEND_GIFT (1) or NOT_SEND_GIFT (2), but any int is
         * accepted. The arguments come in the order type, gift, count.
         */
        public EventFreeGiftNumRefrensh(int refrenshType, GiftItem giftItem, int freeGiftNum) {
            this.giftItem = giftItem;
            this.refrenshType = refrenshType;
            this.freeGiftNum = freeGiftNum;
        }

        public int getFreeGiftNum() {
            return freeGiftNum;
        }

        public void setFreeGiftNum(int freeGiftNum) {
            this.freeGiftNum = freeGiftNum;
        }

        public GiftItem getGiftItem() {
            return giftItem;
        }

        public void setGiftItem(GiftItem giftItem) {
            this.giftItem = giftItem;
        }

        public int getRefrenshType() {
            return refrenshType;
        }

        public void setRefrenshType(int refrenshType) {
            this.refrenshType = refrenshType;
        }

        /**
         * These fields are private, but each has a setter, so a receiver can change the event
         * after it is created.
         */
        private int refrenshType;
        private int freeGiftNum;
        private GiftItem giftItem;
    }

    public static class EventScreenCaptureShow {

    }

    public static class CaptureScreen {

    }

    public static class EventTaskProcess{
        /**
         * Wraps a task completion-rate message; the reference is stored unchanged and can be
         * replaced later through the setter.
         */
        public EventTaskProcess(STTaskCompleteRateMsg stTaskCompleteRateMsg) {
            this.stTaskCompleteRateMsg = stTaskCompleteRateMsg;
        }

        public STTaskCompleteRateMsg getStTaskCompleteRateMsg() {
            return stTaskCompleteRateMsg;
        }

        public void setStTaskCompleteRateMsg(STTaskCompleteRateMsg stTaskCompleteRateMsg) {
            this.stTaskCompleteRateMsg = stTaskCompleteRateMsg;
        }

        private STTaskCompleteRateMsg stTaskCompleteRateMsg;
    }

    /**
     * EventRightChangeEventMsg and EventWearHonorMsg carry no data; only their type matters.
     */
    public static class EventRightChangeEventMsg{
    }

    public static class EventWearHonorMsg {
    }

    public static class EventGetMedalMsg{
        /**
         * Holds the STHonorMsg for a newly obtained medal; the reference can be replaced through
         * the setter.
         */
        public EventGetMedalMsg(STHonorMsg honorMsg) {
            this.stHonorMsg = honorMsg;
        }

        public STHonorMsg getStHonorMsg() {
            return stHonorMsg;
        }

        public void setStHonorMsg(STHonorMsg stHonorMsg) {
            this.stHonorMsg = stHonorMsg;
        }

        private STHonorMsg stHonorMsg;
    }

    public static class EventRestMedalMsg{
        /**
         * Pairs an STHonorMsg with a flag. isRestMedal() reads that flag, and setRestMedal changes
         * it.
         */
        public EventRestMedalMsg(STHonorMsg stHonorMsg, boolean restMedal) {
            this.stHonorMsg = stHonorMsg;
            isRestMedal = restMedal;
        }

        public STHonorMsg getStHonorMsg() {
            return stHonorMsg;
        }

        public void setStHonorMsg(STHonorMsg stHonorMsg) {
            this.stHonorMsg = stHonorMsg;
        }

        public boolean isRestMedal() {
            return isRestMedal;
        }

        public void setRestMedal(boolean restMedal) {
            isRestMedal = restMedal;
        }

        private STHonorMsg stHonorMsg;
        private boolean isRestMedal;
    }

    /**
     * Empty, so its meaning comes from the type alone, like EventFinish.
     */
    public static class RtcFinishActivityMsg{

    }

}
