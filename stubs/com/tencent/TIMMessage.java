// Stand-in for the Tencent IM SDK (com.tencent.TIMMessage): a message of the in-process IM (io.rong.imlib.LocalImHub).
package com.tencent;

import io.rong.imlib.LocalImHub;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private long timestamp;
    private String customStr;
    private int customInt;
    private boolean read;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMConversation conversation;
    int hubId;

    public TIMMessage() {
        hubId = LocalImHub.get().newId();
    }

    static TIMMessage from(Message m, String owner) {
        TIMMessage t = new TIMMessage();
        t.hubId = m.getMessageId();
        // Only text content is carried over, so a hub message with any other content gives a
        // message with no elements.
        if (m.getContent() instanceof TextMessage) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(((TextMessage) m.getContent()).getContent());
            t.elems.add(elem);
        }
        t.sender = m.getSenderUserId();
        t.timestamp = m.getSentTime() / 1000;
        t.read = m.getReceivedStatus().isRead();
        Message.SentStatus s = m.getSentStatus();
        t.status = s == Message.SentStatus.FAILED ? TIMMessageStatus.SendFail
                : s == Message.SentStatus.SENDING ? TIMMessageStatus.Sending
                : s == Message.SentStatus.DESTROYED ? TIMMessageStatus.HasDeleted : TIMMessageStatus.SendSucc;
        t.conversation = new TIMConversation(TIMConversation.timType(m.getConversationType()), m.getTargetId(), owner);
        return t;
    }

    /** The text this message carries for the hub: its last text element. */
    TextMessage toContent() {
        String text = null;
        for (TIMElem e : elems) {
            if (e instanceof TIMTextElem) {
                text = ((TIMTextElem) e).getText();
            }
        }
        return new TextMessage(text);
    }

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public boolean isRead() {
        return read;
    }

    public long timestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Nothing in this stub sets customStr or customInt, so these getters always give null and 0.
     */
    public String getCustomStr() {
        return customStr;
    }

    public int getCustomInt() {
        return customInt;
    }

    /** Marks a message made by the app itself to be stored as is: read and not waiting to be sent. */
    public void convertToImportedMsg() {
        read = true;
        status = TIMMessageStatus.SendSucc;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return String.valueOf(hubId);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    void setStatus(TIMMessageStatus status) {
        this.status = status;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean remove() {
        String owner = TIMManager.getInstance().getLoginUser();
        return owner != null && LocalImHub.get().deleteMessages(owner, hubId);
    }
}
