// Stand-in for the Rong IM SDK (io.rong.imlib.RongIMClient): a client of the in-process LocalImHub. Connect takes a
// token "<userId>:<secret>" (as the backend replacement issues it); results are answered at once.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Keeps one signed-in user per process and sends each call to LocalImHub, answering callbacks at
 * once on the calling thread, where the SDK talks to its server and answers later. Until connect
 * succeeds, and after disconnect, most calls report RC_NET_UNAVAILABLE.
 */
public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "not connected"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        NOT_IN_CHATROOM(23406, "not in chat room"),
        RC_MSG_RESP_TIMEOUT(30003, "message not found");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: messages still waiting after this one. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), DISCONNECTED(2), CONNECTING(1), TOKEN_INCORRECT(31004);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;
    private static String sAppKey;

    private final LocalImHub mHub = LocalImHub.get();
    private String mUserId;
    private final LocalImHub.Receiver mReceiver = new LocalImHub.Receiver() {
        @Override
        public void onReceived(Message message) {
            OnReceiveMessageListener l = sReceiveListener;
            if (l != null) {
                // left is always 0 here, while the SDK passes how many received messages are still
                // queued.
                l.onReceived(message, 0);
            }
        }
    };

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        // The context is ignored and only the key is kept, where the SDK initializes itself with
        // them.
        sAppKey = appKey;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private void doConnect(String token, ConnectCallback callback) {
        int sep = token == null ? -1 : token.indexOf(':');
        // A token passes with a non-empty part on each side of the first colon, so "u1:abc" signs
        // in as u1; the secret is never checked, unlike the SDK, which validates the token with
        // its server.
        if (sep <= 0 || sep == token.length() - 1) {
            status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        if (mUserId != null) {
            mHub.removeReceiver(mUserId, mReceiver);
        }
        mUserId = token.substring(0, sep);
        mHub.addReceiver(mUserId, mReceiver);
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(mUserId);
        }
    }

    private static void status(ConnectionStatusListener.ConnectionStatus s) {
        if (sStatusListener != null) {
            sStatusListener.onChanged(s);
        }
    }

    public void disconnect() {
        if (mUserId != null) {
            mHub.removeReceiver(mUserId, mReceiver);
            mUserId = null;
            status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    private boolean offline(ResultCallback<?> callback) {
        if (mUserId == null) {
            if (callback != null) {
                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
            return true;
        }
        return false;
    }

    private static <T> void answer(ResultCallback<T> callback, T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (mUserId == null) {
            if (callback != null) {
                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
            return;
        }
        // defMessageCount is ignored, so no recent room messages arrive on joining as they would
        // from the SDK.
        mHub.joinRoom(mUserId, ConversationType.CHATROOM, roomId);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (mUserId != null) {
            mHub.quitRoom(mUserId, ConversationType.CHATROOM, roomId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(mUserId);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (mUserId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            }
            return;
        }
        // pushContent and pushData are ignored, as no push service exists here.
        Message sent = mHub.send(mUserId, message.getConversationType(), message.getTargetId(), message.getContent());
        if (sent == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(sent);
        }
    }

    public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        insertMessage(type, targetId, senderUserId, content, System.currentTimeMillis(), callback);
    }

    public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
                              long sentTime, ResultCallback<Message> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.insert(mUserId, type, targetId, senderUserId, content, sentTime));
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        if (!offline(callback)) {
            answer(callback, mHub.conversations(mUserId, types));
        }
    }

    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.history(mUserId, type, targetId, oldestMessageId, count));
        }
    }

    public void getLatestMessages(ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.clearUnread(mUserId, type, targetId));
        }
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.removeConversation(mUserId, type, targetId));
        }
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.clearMessages(mUserId, type, targetId));
        }
    }

    public void clearConversations(ResultCallback<Boolean> callback, ConversationType... types) {
        if (!offline(callback)) {
            answer(callback, mHub.clearConversations(mUserId, types));
        }
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.setReceivedStatus(mUserId, messageId, status));
        }
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.setSentStatus(mUserId, messageId, status));
        }
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            mHub.setDraft(mUserId, type, targetId, TextUtils.isEmpty(content) ? null : content);
            answer(callback, true);
        }
    }

    public void getTextMessageDraft(ConversationType type, String targetId, ResultCallback<String> callback) {
        if (!offline(callback)) {
            answer(callback, mHub.getDraft(mUserId, type, targetId));
        }
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (!offline(callback)) {
            mHub.setDraft(mUserId, type, targetId, null);
            answer(callback, true);
        }
    }
}
