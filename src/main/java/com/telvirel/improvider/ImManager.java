/*
 * Routes every IM operation to either RongIMClient or the TIM SDK, chosen by the channel kept in
 * ImPreferenceManager and read again on each call. init stores the application context and, once
 * per SDK, registers listeners that convert incoming messages to ImMessage, drop those ImFilter
 * rejects and post the rest as ImMessageEvent. Connection changes are posted as ImConnectEvent.
 * Many methods test isTim() and send every other channel down the RongIMClient path. Several TIM
 * calls complete synchronously, while RongIMClient answers later through callbacks. Helper
 * adapters turn each SDK's error codes and messages into the shared IResultCallback and
 * IResultTypeCallback forms.
 */
package com.telvirel.improvider;

import android.content.Context;

import com.telvirel.improvider.bean.ImConnectEvent;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.bean.ImMessageEvent;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultConnectCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.core.ImFilter;
import com.telvirel.improvider.preference.ImPreferenceManager;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * IM服务提供者：按当前通道(1=融云，2=腾讯云)把调用转给对应的IM SDK；收到的消息以ImMessageEvent、
 * 连接状态以ImConnectEvent经EventBus发出
 */
public class ImManager {
    private static final String TAG = ImConstants.IM_TAG;
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each build one.
     */
    private static ImManager sInstance;

    /**
     * Holds the application context, so the singleton does not keep an Activity alive.
     */
    private Context mContext;
    /**
     * Must be set before init, which passes it to RongIMClient.init.
     */
    private String mRongImAk;
    private int mTimAk;
    /**
     * Guard flags so repeated initCurrentIm calls do not register listeners twice. They are only
     * ever set, so switching channels back and forth initializes each SDK at most once.
     */
    private boolean mRongImInited;
    private boolean mTimInited;
    // TIM系统会话的未读数由本地计数
    private int mTimSystemUnreadCount;

    public static synchronized ImManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImManager();
        }
        return sInstance;
    }

    public void setRongImAk(String appKey) {
        mRongImAk = appKey;
    }

    public void setTimAk(int appKey) {
        mTimAk = appKey;
    }

    public void setRongImToken(String token) {
        ImPreferenceManager.setRongImToken(token);
    }

    public void setTimToken(String token) {
        ImPreferenceManager.setTimToken(token);
    }

    /**
     * Read from ImPreferenceManager on every call, so setCurrentChannel changes the routing of the
     * next call at once. The new channel's listeners still need initCurrentIm.
     */
    public int getCurrentChannel() {
        return ImPreferenceManager.getImChannelType();
    }

    public void setCurrentChannel(int channelType) {
        ImPreferenceManager.setImChannelType(channelType);
    }

    public void init(Context context) {
        // initCurrentIm passes mContext to RongIMClient.init, so the context is stored first.
        mContext = context.getApplicationContext();
        initCurrentIm();
    }

    /** 初始化当前通道的SDK并注册消息、连接监听，每个SDK只初始化一次 */
    public void initCurrentIm() {
        // Only the current channel is set up; an unknown channel value does nothing.
        switch (getCurrentChannel()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                if (!mRongImInited) {
                    mRongImInited = true;
                    RongIMClient.init(mContext, mRongImAk);
                    RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                        @Override
                        public boolean onReceived(Message message, int left) {
                            // Each received message is wrapped in a one-element list to reuse the
                            // list converter, and the single result is posted.
                            List<ImMessage> list = ImUtil.convertImMessageListFromRongImList(Collections.singletonList(message));
                            postMessage(list.get(0));
                            return false;
                        }
                    });
                    RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                        @Override
                        public void onChanged(ConnectionStatus status) {
                            // The status is posted as its integer value, the same form that
                            // connect gives ImConnectEvent from the TIM login result.
                            EventBus.getDefault().post(new ImConnectEvent(status.getValue()));
                        }
                    });
                }
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                if (!mTimInited) {
                    mTimInited = true;
                    TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
                        @Override
                        public boolean onNewMessages(List<TIMMessage> list) {
                            // A null conversion result is skipped; otherwise each message goes
                            // through the same filter as RongIMClient messages.
                            List<ImMessage> imMessages = ImUtil.convertImMessageListFromTimMessagList(list, null);
                            if (imMessages != null) {
                                for (ImMessage imMessage : imMessages) {
                                    postMessage(imMessage);
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void postMessage(ImMessage imMessage) {
        // Messages the filter rejects are dropped without any event.
        if (!ImFilter.isNeedFilterReceivedImMessage(imMessage)) {
            EventBus.getDefault().post(new ImMessageEvent(imMessage));
        }
    }

    /**
     * callback must not be null here, since every branch calls it directly.
     */
    public void connect(String userId, final IResultConnectCallback callback) {
        switch (getCurrentChannel()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                // RongIMClient connects with the stored token alone; userId is used only on the
                // TIM path.
                RongIMClient.connect(ImPreferenceManager.getRongImToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        callback.onTokenIncorrect();
                    }

                    @Override
                    public void onSuccess(String id) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onFailure(errorCode.getValue(), errorCode.getMessage());
                    }
                });
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                TIMManager.getInstance().login(userId, ImPreferenceManager.getTimToken(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // No TIM connection listener is registered in initCurrentIm, so the login
                        // result is posted as ImConnectEvent before the caller hears of it;
                        // success posts IM_EVENT_CONNECTED.
                        EventBus.getDefault().post(new ImConnectEvent(code));
                        callback.onFailure(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new ImConnectEvent(ImConstants.IM_EVENT_CONNECTED));
                        callback.onSuccess();
                    }
                });
                break;
            default:
                // An unknown channel fails at once with the invalid-parameter code.
                callback.onFailure(ImConstants.IM_ERR_CODE_INVALID_PARAM, ImConstants.IM_ERR_CODE_INVALID_PARAM_STR);
                break;
        }
    }

    /**
     * Ends the session on the current channel only; an unknown channel does nothing.
     */
    public void disconnected() {
        switch (getCurrentChannel()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                RongIMClient.getInstance().disconnect();
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                // logout gets no callback, so its result is not reported anywhere.
                TIMManager.getInstance().logout(null);
                break;
            default:
                break;
        }
    }

    private boolean isTim() {
        return getCurrentChannel() == ImConstants.IM_CHANNEL_TYPE_TIM;
    }

    /**
     * Callers may pass a null IResultCallback, and the result is then dropped.
     */
    private static void failure(IResultCallback callback, int code, String desc) {
        if (callback != null) {
            callback.onFailure(code, desc);
        }
    }

    private static void success(IResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** 融云结果转成无数据的回调 */
    private static RongIMClient.ResultCallback<Boolean> rongResult(final IResultCallback callback) {
        // Adapts a RongIMClient Boolean result: the value itself is discarded and any success
        // counts as success.
        return new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                success(callback);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                failure(callback, errorCode.getValue(), errorCode.getMessage());
            }
        };
    }

    /**
     * Typed counterpart of failure, which also accepts a null callback.
     */
    private static <T> void rongFailure(IResultTypeCallback<T> callback, RongIMClient.ErrorCode errorCode) {
        if (callback != null) {
            callback.onFailure(errorCode.getValue(), errorCode.getMessage());
        }
    }

    /**
     * Adapts a TIM result to the same null-tolerant helpers.
     */
    private static TIMCallBack timResult(final IResultCallback callback) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                failure(callback, code, desc);
            }

            @Override
            public void onSuccess() {
                success(callback);
            }
        };
    }

    public void joinRoom(int roomId, final IResultCallback callback) {
        if (isTim()) {
            // The room id becomes the TIM group id, with an empty join reason.
            TIMManager.getInstance().applyJoinGroup(String.valueOf(roomId), "", timResult(callback));
        } else {
            // The same id, as a string, names the RongIMClient chat room.
            RongIMClient.getInstance().joinChatRoom(String.valueOf(roomId), -1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    success(callback);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    failure(callback, errorCode.getValue(), errorCode.getMessage());
                }
            });
        }
    }

    /**
     * Mirrors joinRoom: the same id quits the TIM group or the RongIMClient chat room.
     */
    public void leaveRoom(int roomId, final IResultCallback callback) {
        if (isTim()) {
            TIMManager.getInstance().quitGroup(String.valueOf(roomId), timResult(callback));
        } else {
            RongIMClient.getInstance().quitChatRoom(String.valueOf(roomId), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    success(callback);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    failure(callback, errorCode.getValue(), errorCode.getMessage());
                }
            });
        }
    }

    /**
     * 发送文本(json)消息
     *
     * @param imConversationType 1=私聊，2=聊天室，3=系统
     * @param targetId           对方用户id或房间id
     */
    public void sendMessage(int imConversationType, String targetId, String content, final IResultCallback callback) {
        if (isTim()) {
            // TIM sends the content as a single text element; RongIMClient wraps it in a
            // TextMessage. Both report through the null-tolerant helpers.
            TIMMessage message = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(content);
            message.addElement(elem);
            TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId)
                    .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                            failure(callback, code, desc);
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            success(callback);
                        }
                    });
        } else {
            RongIMClient.getInstance().sendMessage(ImUtil.getRongImConversationType(imConversationType), targetId,
                    TextMessage.obtain(content), null, null, new IRongCallback.ISendMessageCallback() {
                        // onAttached is left empty, so only onSuccess or onError reach the caller.
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            success(callback);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            failure(callback, errorCode.getValue(), errorCode.getMessage());
                        }
                    });
        }
    }

    public void sendMessageWithSdk(int imConversationType, Integer targetId, String content, IResultCallback callback) {
        // A null targetId becomes the string "null" through String.valueOf.
        sendMessage(imConversationType, String.valueOf(targetId), content, callback);
    }

    /** 把一条消息存入本地会话(不发送)，回调得到存入的消息 */
    public void insertMessage(int imConversationType, String targetId, String senderUserId, String content,
                              final IResultTypeCallback<ImMessage> callback) {
        if (isTim()) {
            TIMMessage message = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(content);
            message.addElement(elem);
            // TIM saves synchronously and reports a null result as an SDK action failure. callback
            // must not be null on either path, since it is called directly.
            TIMMessage saved = TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId)
                    .saveMessage(message, senderUserId, false);
            if (saved == null) {
                callback.onFailure(ImConstants.IM_ERR_CODE_SDK_ACTION_FAILURE, ImConstants.IM_ERR_CODE_SDK_ACTION_FAILURE_STR);
            } else {
                // The saved message is converted through a one-element list.
                callback.onSuccess(ImUtil.convertImMessageListFromTimMessagList(Collections.singletonList(saved), null).get(0));
            }
        } else {
            RongIMClient.getInstance().insertMessage(ImUtil.getRongImConversationType(imConversationType), targetId,
                    senderUserId, TextMessage.obtain(content), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message message) {
                            callback.onSuccess(ImUtil.convertImMessageListFromRongImList(Collections.singletonList(message)).get(0));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            rongFailure(callback, errorCode);
                        }
                    });
        }
    }

    public void getConversationList(final IResultTypeCallback<List<ImConversation>> callback) {
        if (isTim()) {
            // TIM answers synchronously from its local conversation list; RongIMClient answers
            // later through its callback.
            callback.onSuccess(ImUtil.convertImConversationListFromTimConversationList(TIMManager.getInstance().getConversionList()));
        } else {
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    callback.onSuccess(ImUtil.convertImConversationListFromRongImConversationList(conversations));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    rongFailure(callback, errorCode);
                }
            });
        }
    }

    public void getTotalUnreadCountWithImConversationList(List<ImConversation> imConversationList,
                                                          IResultTypeCallback<Integer> callback) {
        // Sums unread counts locally without any SDK call. An empty list gives 0, and the list
        // must not be null.
        int total = 0;
        for (ImConversation imConversation : imConversationList) {
            total += ImUtil.getUnreadMsgNumFromImConversation(imConversation);
        }
        callback.onSuccess(total);
    }

    public void removeConversation(int imConversationType, String targetId, IResultCallback callback) {
        if (isTim()) {
            // TIM deletion returns only a boolean, which is mapped to success or to the SDK action
            // failure code.
            if (TIMManager.getInstance().deleteConversation(ImUtil.getTimConversationType(imConversationType), targetId)) {
                success(callback);
            } else {
                failure(callback, ImConstants.IM_ERR_CODE_SDK_ACTION_FAILURE, ImConstants.IM_ERR_CODE_SDK_ACTION_FAILURE_STR);
            }
        } else {
            RongIMClient.getInstance().removeConversation(ImUtil.getRongImConversationType(imConversationType), targetId,
                    rongResult(callback));
        }
    }

    /** 比imMessage更早的count条消息；imMessage为null时从最新一条开始 */
    public void getHistoryMessages(int imConversationType, String targetId, ImMessage imMessage, int count,
                                   final IResultTypeCallback<List<ImMessage>> callback) {
        if (isTim()) {
            // imMessage must come from the current channel, since TIM reads its TIMMessage and
            // RongIMClient reads its message id.
            TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId)
                    .getLocalMessage(count, imMessage == null ? null : imMessage.getTIMMessage(), timMessages(callback));
        } else {
            int oldestId = imMessage == null ? -1 : imMessage.getRongImMessage().getMessageId();
            RongIMClient.getInstance().getHistoryMessages(ImUtil.getRongImConversationType(imConversationType), targetId,
                    oldestId, count, rongMessages(callback));
        }
    }

    public void getLatestMessages(int imConversationType, String targetId, int count,
                                  IResultTypeCallback<List<ImMessage>> callback) {
        if (isTim()) {
            // TIM reads the last count messages synchronously and converts them before the
            // callback.
            callback.onSuccess(ImUtil.convertImMessageListFromTimMessagList(TIMManager.getInstance()
                    .getConversation(ImUtil.getTimConversationType(imConversationType), targetId).getLastMsgs(count), null));
        } else {
            RongIMClient.getInstance().getLatestMessages(ImUtil.getRongImConversationType(imConversationType), targetId,
                    count, rongMessages(callback));
        }
    }

    /**
     * Both message adapters need a non-null callback and convert the SDK list before handing it
     * on.
     */
    private static TIMValueCallBack<List<TIMMessage>> timMessages(final IResultTypeCallback<List<ImMessage>> callback) {
        return new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callback.onFailure(code, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                callback.onSuccess(ImUtil.convertImMessageListFromTimMessagList(timMessages, null));
            }
        };
    }

    private static RongIMClient.ResultCallback<List<Message>> rongMessages(final IResultTypeCallback<List<ImMessage>> callback) {
        return new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                callback.onSuccess(ImUtil.convertImMessageListFromRongImList(messages));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                rongFailure(callback, errorCode);
            }
        };
    }

    public void clearMessages(int imConversationType, String targetId, IResultCallback callback) {
        if (isTim()) {
            // TIM is given no clear call here, so every local message is fetched with
            // Integer.MAX_VALUE as the limit and removed one by one. Success is reported whatever
            // each removal returns.
            List<TIMMessage> all = TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId)
                    .getLastMsgs(Integer.MAX_VALUE);
            for (TIMMessage message : all) {
                message.remove();
            }
            success(callback);
        } else {
            RongIMClient.getInstance().clearMessages(ImUtil.getRongImConversationType(imConversationType), targetId,
                    rongResult(callback));
        }
    }

    /**
     * Takes several conversation types as varargs, and each is mapped to the matching SDK type.
     */
    public void clearConversations(IResultCallback callback, Integer... imConversationTypes) {
        if (isTim()) {
            // For each requested type, the whole TIM conversation list is scanned and matching
            // conversations are deleted. Passing no types deletes nothing but still reports
            // success.
            for (Integer type : imConversationTypes) {
                TIMConversationType timType = ImUtil.getTimConversationType(type);
                for (TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
                    if (conversation.getType() == timType) {
                        TIMManager.getInstance().deleteConversation(timType, conversation.getPeer());
                    }
                }
            }
            success(callback);
        } else {
            // RongIMClient receives all the mapped types at once as an array, in the same order.
            Conversation.ConversationType[] types = new Conversation.ConversationType[imConversationTypes.length];
            for (int i = 0; i < imConversationTypes.length; i++) {
                types[i] = ImUtil.getRongImConversationType(imConversationTypes[i]);
            }
            RongIMClient.getInstance().clearConversations(rongResult(callback), types);
        }
    }

    public void clearMessagesUnreadStatus(int imConversationType, String targetId,
                                          final IResultTypeCallback<Boolean> callback) {
        if (isTim()) {
            // The local system unread counter is reset only on the TIM path; the SDK then marks
            // the conversation read and success is always true.
            if (imConversationType == ImConstants.IM_CONVERSATION_TYPE_SYSTEM) {
                mTimSystemUnreadCount = 0;
            }
            TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId).setReadMessage();
            callback.onSuccess(true);
        } else {
            RongIMClient.getInstance().clearMessagesUnreadStatus(ImUtil.getRongImConversationType(imConversationType), targetId,
                    new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            rongFailure(callback, errorCode);
                        }
                    });
        }
    }

    /** 清除某条消息所在会话的未读状态 */
    public void clearMessageUnreadStatus(int imConversationType, String targetId, ImMessage imMessage) {
        // Results are dropped through a no-op callback.
        clearMessagesUnreadStatus(imConversationType, targetId, new IResultTypeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onFailure(int code, String desc) {
            }
        });
    }

    /** 清除所有会话的未读状态 */
    public void clearAllConversationUnreadStatus() {
        // Fetches all conversations, then clears each one's unread status using its own type and
        // target id; a null list or a failure does nothing.
        getConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onSuccess(List<ImConversation> conversations) {
                if (conversations == null) {
                    return;
                }
                for (ImConversation conversation : conversations) {
                    clearMessageUnreadStatus(ImUtil.getImConversationTypeFromImConversation(conversation),
                            ImUtil.getTargetUserIdFromImConversation(conversation), null);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
            }
        });
    }

    public void setMessageReceivedStatus(int imConversationType, String targetId, ImMessage imMessage, int status,
                                         IResultCallback callback) {
        // Chooses the SDK by the message's own type, not by the current channel.
        if (imMessage.getType() == ImConstants.IM_CHANNEL_TYPE_TIM) {
            // TIM消息的已读状态按会话设置
            if (status == ImConstants.IM_MSG_RECEIVED_STATUS_READ) {
                // Statuses other than read change nothing on TIM but still report success.
                TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId).setReadMessage();
            }
            success(callback);
        } else {
            // RongIMClient updates by message id, so imMessage must carry a RongIMClient message.
            RongIMClient.getInstance().setMessageReceivedStatus(imMessage.getRongImMessage().getMessageId(),
                    new Message.ReceivedStatus(status), rongResult(callback));
        }
    }

    public void setMessageSentStatus(ImMessage imMessage, int status, IResultCallback callback) {
        // Branches on the message's own type, like setMessageReceivedStatus; on TIM it only
        // reports success.
        if (imMessage.getType() == ImConstants.IM_CHANNEL_TYPE_TIM) {
            // TIM消息的发送状态由SDK维护
            success(callback);
        } else {
            RongIMClient.getInstance().setMessageSentStatus(imMessage.getRongImMessage().getMessageId(),
                    Message.SentStatus.setValue(status), rongResult(callback));
        }
    }

    public void saveTextMessageDraft(int imConversationType, String targetId, String content, IResultCallback callback) {
        if (isTim()) {
            TIMMessageDraft draft = null;
            // Null or empty content stores a null draft, which clears any existing TIM draft.
            if (content != null && content.length() > 0) {
                draft = new TIMMessageDraft();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(content);
                draft.addElem(elem);
            }
            TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId).setDraft(draft);
            success(callback);
        } else {
            // RongIMClient receives the content as given, null included.
            RongIMClient.getInstance().saveTextMessageDraft(ImUtil.getRongImConversationType(imConversationType), targetId,
                    content, rongResult(callback));
        }
    }

    public void getTextMessageDraft(int imConversationType, String targetId, final IResultTypeCallback<String> callback) {
        if (isTim()) {
            TIMMessageDraft draft = TIMManager.getInstance()
                    .getConversation(ImUtil.getTimConversationType(imConversationType), targetId).getDraft();
            String text = "";
            // Only the first element's text is returned, cast to TIMTextElem; with no draft, or an
            // empty one, the result is "".
            if (draft != null && !draft.getElems().isEmpty()) {
                text = ((TIMTextElem) draft.getElems().get(0)).getText();
            }
            callback.onSuccess(text);
        } else {
            RongIMClient.getInstance().getTextMessageDraft(ImUtil.getRongImConversationType(imConversationType), targetId,
                    new RongIMClient.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String draft) {
                            callback.onSuccess(draft);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            rongFailure(callback, errorCode);
                        }
                    });
        }
    }

    public void clearTextMessageDraft(int imConversationType, String targetId, IResultCallback callback) {
        if (isTim()) {
            // Setting a null draft clears it, and success is reported straight away.
            TIMManager.getInstance().getConversation(ImUtil.getTimConversationType(imConversationType), targetId).setDraft(null);
            success(callback);
        } else {
            RongIMClient.getInstance().clearTextMessageDraft(ImUtil.getRongImConversationType(imConversationType), targetId,
                    rongResult(callback));
        }
    }

    /**
     * In-memory count held by the singleton: increaseSystemUnreadMsgCount adds one, and
     * clearMessagesUnreadStatus on a TIM system conversation resets it. It starts at 0 in each new
     * process.
     */
    public int getTimSystemUnreadCount() {
        return mTimSystemUnreadCount;
    }

    public void increaseSystemUnreadMsgCount() {
        // Not synchronized, and not tied to the current channel.
        mTimSystemUnreadCount++;
    }
}
