// Stand-in for the Tencent IM SDK (com.tencent.TIMConversation): a conversation of the signed-in user in the in-process IM
// (io.rong.imlib.LocalImHub); C2C, Group and System are the hub's private, chat-room and system conversations.
package com.tencent;

import io.rong.imlib.LocalImHub;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final String owner;

    TIMConversation(TIMConversationType type, String peer, String owner) {
        this.type = type;
        this.peer = peer;
        this.owner = owner;
    }

    static ConversationType hubType(TIMConversationType t) {
        return t == TIMConversationType.Group ? ConversationType.CHATROOM
                : t == TIMConversationType.System ? ConversationType.SYSTEM : ConversationType.PRIVATE;
    }

    static TIMConversationType timType(ConversationType t) {
        switch (t) {
            case PRIVATE:
                return TIMConversationType.C2C;
            case CHATROOM:
            case GROUP:
                return TIMConversationType.Group;
            case SYSTEM:
                return TIMConversationType.System;
            default:
                return TIMConversationType.Invalid;
        }
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    private List<TIMMessage> convert(List<Message> list) {
        List<TIMMessage> result = new ArrayList<>();
        for (Message m : list) {
            result.add(TIMMessage.from(m, owner));
        }
        return result;
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return convert(LocalImHub.get().history(owner, hubType(type), peer, -1, (int) count));
    }

    /** count messages older than lastMsg (null: from the newest), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        // The callback runs on the caller's thread before this method returns, whereas Tencent's
        // SDK answers asynchronously.
        callback.onSuccess(convert(LocalImHub.get().history(owner, hubType(type), peer,
                lastMsg == null ? -1 : lastMsg.hubId, count)));
    }

    /**
     * This reads only the hub history kept in this process, whereas Tencent's SDK also fetches the
     * conversation's messages from its server.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        getLocalMessage(count, lastMsg, callback);
    }

    public long getUnreadMessageNum() {
        return LocalImHub.get().unread(owner, hubType(type), peer);
    }

    public void setReadMessage() {
        LocalImHub.get().clearUnread(owner, hubType(type), peer);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        // The callback runs on the caller's thread before this method returns, unlike Tencent's
        // asynchronous send.
        Message sent = owner == null ? null : LocalImHub.get().send(owner, hubType(type), peer, msg.toContent());
        if (sent == null) {
            msg.setStatus(TIMMessageStatus.SendFail);
            callback.onError(owner == null ? 6014 : 10007, owner == null ? "not logged in" : "not a group member");
            return;
        }
        msg.hubId = sent.getMessageId();
        msg.setSender(owner);
        msg.setTimestamp(sent.getSentTime() / 1000);
        msg.setStatus(TIMMessageStatus.SendSucc);
        msg.setConversation(this);
        callback.onSuccess(msg);
    }

    /** Stores a message in this conversation only (not sent); answers the stored message. */
    public TIMMessage saveMessage(TIMMessage msg, String sender, boolean isRead) {
        long time = msg.timestamp() > 0 ? msg.timestamp() * 1000 : System.currentTimeMillis();
        Message m = LocalImHub.get().insert(owner, hubType(type), peer, sender, msg.toContent(), time);
        if (isRead) {
            m.getReceivedStatus().setRead();
            LocalImHub.get().setReceivedStatus(owner, m.getMessageId(), m.getReceivedStatus());
        }
        return TIMMessage.from(m, owner);
    }

    public TIMMessageDraft getDraft() {
        TIMMessageDraft draft = new TIMMessageDraft();
        String text = LocalImHub.get().getDraft(owner, hubType(type), peer);
        if (text != null) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            draft.addElem(elem);
        }
        return draft;
    }

    /** Saves the draft's text; null or no text clears it. */
    public void setDraft(TIMMessageDraft draft) {
        String text = null;
        if (draft != null) {
            // Only the text of the last text element is kept and other elements are dropped,
            // whereas Tencent's SDK keeps the draft's elements.
            for (TIMElem e : draft.getElems()) {
                if (e instanceof TIMTextElem) {
                    text = ((TIMTextElem) e).getText();
                }
            }
        }
        LocalImHub.get().setDraft(owner, hubType(type), peer, text);
    }
}
