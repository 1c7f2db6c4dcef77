// Stand-in for the Tencent IM SDK (com.tencent.TIMManager): sign-in to the in-process IM (io.rong.imlib.LocalImHub),
// conversations, chat-room membership and new-message listeners. A sign-in needs a user id and a non-empty signature.
package com.tencent;

import android.text.TextUtils;

import io.rong.imlib.LocalImHub;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> mListeners = new CopyOnWriteArrayList<>();
    private String mUser;
    private final LocalImHub.Receiver mReceiver = new LocalImHub.Receiver() {
        @Override
        public void onReceived(Message message) {
            List<TIMMessage> list = Collections.singletonList(TIMMessage.from(message, mUser));
            for (TIMMessageListener l : mListeners) {
                l.onNewMessages(list);
            }
        }
    };

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        // The signature is only checked for being non-empty, whereas Tencent's SDK has its server
        // verify it and fails a wrong one.
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callback.onError(70001, "user sig incorrect");
            return;
        }
        if (mUser != null) {
            LocalImHub.get().removeReceiver(mUser, mReceiver);
        }
        mUser = identifier;
        LocalImHub.get().addReceiver(mUser, mReceiver);
        callback.onSuccess();
    }

    public void logout(TIMCallBack callback) {
        if (mUser != null) {
            LocalImHub.get().removeReceiver(mUser, mReceiver);
            mUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getLoginUser() {
        return mUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mListeners.add(listener);
    }

    /** As in TIM, the system conversation is one, with an empty peer, whatever peer is asked for. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, type == TIMConversationType.System ? "" : peer, mUser);
    }

    /** The signed-in user's conversations, latest message first. */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> result = new ArrayList<>();
        if (mUser != null) {
            for (Conversation c : LocalImHub.get().conversations(mUser)) {
                result.add(new TIMConversation(TIMConversation.timType(c.getConversationType()), c.getTargetId(), mUser));
            }
        }
        return result;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return mUser != null && LocalImHub.get().removeConversation(mUser, TIMConversation.hubType(type), peer);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        if (mUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        // The reason is ignored and the user joins the chat room at once, whereas Tencent's SDK
        // sends the application to its server, where a group may require approval.
        LocalImHub.get().joinRoom(mUser, Conversation.ConversationType.CHATROOM, groupId);
        callback.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        if (mUser != null) {
            LocalImHub.get().quitRoom(mUser, Conversation.ConversationType.CHATROOM, groupId);
        }
        callback.onSuccess();
    }
}
