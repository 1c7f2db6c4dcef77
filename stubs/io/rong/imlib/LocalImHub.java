// Small in-process replacement for the Rong IM and Tencent IM servers, shared by both client stand-ins (RongIMClient,
// com.tencent.TIM*): per-user conversations with history, unread counts and drafts, chat-room membership, and delivery
// of a message to the receiver's listeners on the main thread. Test code may call send() to act as another user.
// Mail that the backend replacement accepted (/message/sendmail) is taken from it (/im/pull, system property im.link)
// once a client has connected, and lands in the receiver's private conversation as the IM server would deliver it
// (to a receiver offline then, once it connects), as do its own notices to a user; the room messages it sends come
// the same way and go to that chat room's members.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalImHub {
    /** Gets the messages delivered to one signed-in user. */
    public interface Receiver {
        void onReceived(Message message);
    }

    private static class Conv {
        final ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        String draft;

        Conv(ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                    n++;
                }
            }
            return n;
        }

        Conversation snapshot() {
            Message latest = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            return new Conversation(type, targetId, latest, unread(), draft);
        }
    }

    private static final LocalImHub INSTANCE = new LocalImHub();

    /**
     * Everything is held in memory only and is lost when the process ends, whereas the Rong and
     * Tencent SDKs keep history in an on-device database.
     */
    private final Map<String, LinkedHashMap<String, Conv>> mStores = new HashMap<>();
    private final Map<String, Set<String>> mRooms = new HashMap<>();
    private final Map<String, List<Receiver>> mReceivers = new HashMap<>();
    /** Private messages that came while their receiver was offline: delivered when the receiver connects, as an IM server does. */
    private final Map<String, List<Message>> mOffline = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mNextId = 1;

    public static LocalImHub get() {
        return INSTANCE;
    }

    private static boolean isRoom(ConversationType type) {
        return type == ConversationType.CHATROOM || type == ConversationType.GROUP;
    }

    private Conv conv(String owner, ConversationType type, String targetId, boolean create) {
        LinkedHashMap<String, Conv> store = mStores.get(owner);
        if (store == null) {
            if (!create) {
                return null;
            }
            store = new LinkedHashMap<>();
            mStores.put(owner, store);
        }
        String key = type.getValue() + "/" + targetId;
        Conv c = store.get(key);
        if (c == null && create) {
            c = new Conv(type, targetId);
            store.put(key, c);
        }
        return c;
    }

    /** A fresh message id, for a message not stored yet. */
    public synchronized int newId() {
        return mNextId++;
    }

    private static final String LINK = System.getProperty("im.link", "http://dev.live.primary.example/v2.0/im/pull");
    private Thread mLink;

    public synchronized void addReceiver(String userId, Receiver receiver) {
        if (mLink == null) {
            // The pull thread starts with the first receiver and nothing here stops it, so it
            // keeps polling after every receiver is removed.
            mLink = new Thread(this::pullMail, "im-link");
            mLink.setDaemon(true);
            mLink.start();
        }
        List<Receiver> list = mReceivers.get(userId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mReceivers.put(userId, list);
        }
        if (!list.contains(receiver)) {
            list.add(receiver);
        }
        List<Message> offline = mOffline.remove(userId);
        for (Message m : offline == null ? Collections.<Message>emptyList() : offline) {
            deliver(userId, m);
        }
    }

    public synchronized void removeReceiver(String userId, Receiver receiver) {
        List<Receiver> list = mReceivers.get(userId);
        if (list != null) {
            list.remove(receiver);
        }
    }

    public synchronized void joinRoom(String userId, ConversationType type, String roomId) {
        String key = type.getValue() + "/" + roomId;
        Set<String> members = mRooms.get(key);
        if (members == null) {
            members = new HashSet<>();
            mRooms.put(key, members);
        }
        members.add(userId);
    }

    public synchronized void quitRoom(String userId, ConversationType type, String roomId) {
        Set<String> members = mRooms.get(type.getValue() + "/" + roomId);
        if (members != null) {
            members.remove(userId);
        }
    }

    /**
     * Sends content from a user. Private and system messages are kept in both parties' conversations
     * (unread for the receiver) and delivered to the receiver; room messages go to the room's other members.
     * Answers the sender's copy, or null when the sender is not in the room it sends to.
     */
    public Message send(String from, ConversationType type, String targetId, MessageContent content) {
        List<Message> deliveries = new ArrayList<>();
        List<String> receivers = new ArrayList<>();
        Message own;
        synchronized (this) {
            long now = System.currentTimeMillis();
            own = Message.obtain(targetId, type, content);
            own.setSenderUserId(from);
            own.setSentTime(now);
            own.setReceivedTime(now);
            own.setMessageId(mNextId++);
            own.setSentStatus(Message.SentStatus.SENT);
            own.setMessageDirection(Message.MessageDirection.SEND);
            own.getReceivedStatus().setRead();
            if (isRoom(type)) {
                Set<String> members = mRooms.get(type.getValue() + "/" + targetId);
                if (members == null || !members.contains(from)) {
                    own.setSentStatus(Message.SentStatus.FAILED);
                    return null;
                }
                // Room messages are kept in no conversation here, neither the sender's nor the
                // members', so history() and conversations() never show them.
                for (String member : members) {
                    if (!member.equals(from)) {
                        Message in = own.copy();
                        in.setMessageDirection(Message.MessageDirection.RECEIVE);
                        in.setReceivedStatus(new Message.ReceivedStatus(0));
                        deliveries.add(in);
                        receivers.add(member);
                    }
                }
            } else {
                conv(from, type, targetId, true).messages.add(own);
                Message in = own.copy();
                in.setMessageId(mNextId++);
                in.setTargetId(from);
                in.setMessageDirection(Message.MessageDirection.RECEIVE);
                in.setReceivedStatus(new Message.ReceivedStatus(0));
                conv(targetId, type, from, true).messages.add(in);
                deliveries.add(in.copy());
                receivers.add(targetId);
            }
            own = own.copy();
        }
        for (int i = 0; i < deliveries.size(); i++) {
            deliver(receivers.get(i), deliveries.get(i));
        }
        return own;
    }

    private void deliver(String userId, final Message message) {
        final List<Receiver> list;
        synchronized (this) {
            list = mReceivers.get(userId);
            // Only private messages are queued for a receiver that is offline; system and room
            // messages to a user with no receiver are never delivered later.
            if ((list == null || list.isEmpty()) && message.getConversationType() == ConversationType.PRIVATE) {
                mOffline.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
            }
        }
        if (list == null) {
            return;
        }
        for (final Receiver r : list) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    r.onReceived(message.copy());
                }
            });
        }
    }

    /** Takes the mail the backend accepted after the last one taken, every 300 ms; retries while it does not answer. */
    private void pullMail() {
        long after = 0;
        while (true) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(LINK).openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(5000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("{\"After\":" + after + "}").getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                JSONObject rsp = new JSONObject(new JSONObject(body.toString("UTF-8")).getString("RspJson"));
                if (rsp.getLong("Last") < after) {
                    after = 0; // the backend started anew
                    continue;
                }
                JSONArray mails = rsp.getJSONArray("MailList");
                for (int i = 0; i < mails.length(); i++) {
                    JSONObject m = mails.getJSONObject(i);
                    if (m.has("Room")) {
                        roomCast(m.getString("From"), m.getString("Room"), TextMessage.obtain(m.getString("Content")),
                                m.getLong("Time") * 1000);
                        after = m.getLong("No");
                        continue;
                    }
                    Message in = insert(m.getString("To"), ConversationType.PRIVATE, m.getString("From"), m.getString("From"),
                            TextMessage.obtain(m.getString("Content")), m.getLong("Time") * 1000);
                    deliver(m.getString("To"), in);
                    after = m.getLong("No");
                }
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** Delivers a chat-room message that the backend accepted from a user to the room's other members. */
    private void roomCast(String from, String roomId, MessageContent content, long sentTime) {
        List<String> receivers = new ArrayList<>();
        List<Message> deliveries = new ArrayList<>();
        synchronized (this) {
            Set<String> members = mRooms.get(ConversationType.CHATROOM.getValue() + "/" + roomId);
            for (String member : members == null ? Collections.<String>emptySet() : members) {
                if (!member.equals(from)) {
                    Message in = Message.obtain(roomId, ConversationType.CHATROOM, content);
                    in.setMessageId(mNextId++);
                    in.setSenderUserId(from);
                    in.setSentTime(sentTime);
                    in.setReceivedTime(System.currentTimeMillis());
                    in.setMessageDirection(Message.MessageDirection.RECEIVE);
                    in.setSentStatus(Message.SentStatus.SENT);
                    in.setReceivedStatus(new Message.ReceivedStatus(0));
                    receivers.add(member);
                    deliveries.add(in);
                }
            }
        }
        for (int i = 0; i < receivers.size(); i++) {
            deliver(receivers.get(i), deliveries.get(i));
        }
    }

    /** Stores a message in the owner's own conversation only; unread when someone else sent it. */
    public synchronized Message insert(String owner, ConversationType type, String targetId, String senderId,
                                       MessageContent content, long sentTime) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageId(mNextId++);
        m.setSenderUserId(senderId);
        m.setSentTime(sentTime);
        m.setReceivedTime(System.currentTimeMillis());
        boolean own = owner.equals(senderId);
        m.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(new Message.ReceivedStatus(own ? 1 : 0));
        conv(owner, type, targetId, true).messages.add(m);
        return m.copy();
    }

    /** The owner's conversations of the given types (all types when none given), latest message first. */
    public synchronized List<Conversation> conversations(String owner, ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        LinkedHashMap<String, Conv> store = mStores.get(owner);
        if (store == null) {
            return result;
        }
        List<ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        for (Conv c : store.values()) {
            if (wanted == null || wanted.contains(c.type)) {
                result.add(c.snapshot());
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    /** Up to count messages older than the message with that id (-1: from the newest), newest first. */
    public synchronized List<Message> history(String owner, ConversationType type, String targetId, int beforeId, int count) {
        List<Message> result = new ArrayList<>();
        Conv c = conv(owner, type, targetId, false);
        if (c == null) {
            return result;
        }
        for (int i = c.messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = c.messages.get(i);
            if (beforeId < 0 || m.getMessageId() < beforeId) {
                result.add(m.copy());
            }
        }
        return result;
    }

    public synchronized int unread(String owner, ConversationType type, String targetId) {
        Conv c = conv(owner, type, targetId, false);
        return c == null ? 0 : c.unread();
    }

    public synchronized boolean clearUnread(String owner, ConversationType type, String targetId) {
        Conv c = conv(owner, type, targetId, false);
        if (c == null) {
            return false;
        }
        for (Message m : c.messages) {
            m.getReceivedStatus().setRead();
        }
        return true;
    }

    public synchronized boolean removeConversation(String owner, ConversationType type, String targetId) {
        LinkedHashMap<String, Conv> store = mStores.get(owner);
        return store != null && store.remove(type.getValue() + "/" + targetId) != null;
    }

    public synchronized boolean clearMessages(String owner, ConversationType type, String targetId) {
        Conv c = conv(owner, type, targetId, false);
        if (c == null) {
            return false;
        }
        c.messages.clear();
        return true;
    }

    public synchronized boolean clearConversations(String owner, ConversationType... types) {
        LinkedHashMap<String, Conv> store = mStores.get(owner);
        if (store == null) {
            return false;
        }
        List<ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        for (Iterator<Conv> it = store.values().iterator(); it.hasNext(); ) {
            if (wanted == null || wanted.contains(it.next().type)) {
                it.remove();
            }
        }
        return true;
    }

    public synchronized boolean deleteMessages(String owner, int... ids) {
        LinkedHashMap<String, Conv> store = mStores.get(owner);
        boolean removed = false;
        if (store != null) {
            Set<Integer> set = new HashSet<>();
            for (int id : ids) {
                set.add(id);
            }
            for (Conv c : store.values()) {
                for (Iterator<Message> it = c.messages.iterator(); it.hasNext(); ) {
                    if (set.contains(it.next().getMessageId())) {
                        it.remove();
                        removed = true;
                    }
                }
            }
        }
        return removed;
    }

    private Message find(String owner, int id) {
        LinkedHashMap<String, Conv> store = mStores.get(owner);
        if (store != null) {
            for (Conv c : store.values()) {
                for (Message m : c.messages) {
                    if (m.getMessageId() == id) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    public synchronized boolean setReceivedStatus(String owner, int messageId, Message.ReceivedStatus status) {
        Message m = find(owner, messageId);
        if (m == null) {
            return false;
        }
        m.setReceivedStatus(new Message.ReceivedStatus(status.getFlag()));
        return true;
    }

    public synchronized boolean setSentStatus(String owner, int messageId, Message.SentStatus status) {
        Message m = find(owner, messageId);
        if (m == null) {
            return false;
        }
        m.setSentStatus(status);
        return true;
    }

    public synchronized void setDraft(String owner, ConversationType type, String targetId, String draft) {
        Conv c = conv(owner, type, targetId, draft != null);
        if (c != null) {
            c.draft = draft;
        }
    }

    public synchronized String getDraft(String owner, ConversationType type, String targetId) {
        Conv c = conv(owner, type, targetId, false);
        return c == null ? null : c.draft;
    }
}
