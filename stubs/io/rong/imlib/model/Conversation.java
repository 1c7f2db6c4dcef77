// Stand-in for the Rong IM SDK (io.rong.imlib.model.Conversation): a snapshot of one conversation of the signed-in user.
package io.rong.imlib.model;

/**
 * A fixed snapshot built from the latest message, an unread count and a draft; the SDK's
 * Conversation also has setters and more fields, such as the top flag, none of which exist here.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String senderUserId = "";
    private MessageContent latestMessage;
    private int latestMessageId = -1;
    private long sentTime;
    private long receivedTime;
    private int unreadMessageCount;
    private String draft;

    public Conversation(ConversationType conversationType, String targetId, Message latest, int unread, String draft) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.unreadMessageCount = unread;
        this.draft = draft;
        if (latest != null) {
            senderUserId = latest.getSenderUserId();
            latestMessage = latest.getContent();
            latestMessageId = latest.getMessageId();
            sentTime = latest.getSentTime();
            receivedTime = latest.getReceivedTime();
        }
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public String getObjectName() {
        return latestMessage == null ? null : latestMessage.getObjectName();
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getDraft() {
        return draft;
    }
}
