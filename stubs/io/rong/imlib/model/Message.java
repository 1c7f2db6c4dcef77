// Stand-in for the Rong IM SDK (io.rong.imlib.model.Message): one stored or sent message.
package io.rong.imlib.model;

/**
 * A plain holder whose id stays -1 and direction SEND until set, where the SDK fills these when
 * storing; copy is an extra of this stub that gives another party's store its own content and
 * status.
 */
public class Message {
    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60), CANCELED(70);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SentStatus setValue(int value) {
            for (SentStatus s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return SENDING;
        }
    }

    public enum MessageDirection {
        SEND, RECEIVE
    }

    /** Flag bit 1 = read. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }
    }

    private int messageId = -1;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private long sentTime;
    private long receivedTime;
    private SentStatus sentStatus = SentStatus.SENDING;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private MessageDirection messageDirection = MessageDirection.SEND;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** A copy with its own body and status, for another party's store. */
    public Message copy() {
        Message m = obtain(targetId, conversationType, content == null ? null : content.copy());
        m.messageId = messageId;
        m.senderUserId = senderUserId;
        m.sentTime = sentTime;
        m.receivedTime = receivedTime;
        m.sentStatus = sentStatus;
        m.receivedStatus = new ReceivedStatus(receivedStatus.getFlag());
        m.messageDirection = messageDirection;
        return m;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getObjectName() {
        return content == null ? null : content.getObjectName();
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }
}
