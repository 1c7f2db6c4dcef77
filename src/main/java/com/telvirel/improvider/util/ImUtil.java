/*
 * Bridges two IM SDKs, RongIM and TIM, to a shared wrapper pair, ImConversation and ImMessage,
 * whose type field selects the channel: every converter here tags a RongIM object as 1 and a TIM
 * object as 2. Most getters switch on that field and read the matching SDK object, so a wrapper
 * whose type and stored SDK object disagree yields the wrong field or fails. Message bodies are
 * treated as JSON text carried in the text element, from which message numbers, sender ids and
 * server times are parsed. The read-number lookup is asynchronous: a public dispatcher starts a
 * paged history walk per channel that re-invokes itself from SDK callbacks until it finds a read
 * message or runs out of pages, then answers through the callback.
 */
package com.telvirel.improvider.util;

import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.log.KsyLog;
import com.telvirel.improvider.ImManager;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImUtil {

    /**
     * JSON key read as the message number by parseMsgNoFromJsonContent and getMsgNoFromImMessage;
     * a missing key leaves the number at 0.
     */
    public static final String NO = "No";
    public static final String FROM_OPEN_ID = "FromOpenId";
    /**
     * Outer JSON object key; parseSenderIdFromMsgJson looks for FROM_OPEN_ID only inside the
     * object stored under it.
     */
    public static final String MAIL_MSG = "MailMsg";
    /**
     * Page size for both history walks; a page that comes back with exactly this many messages is
     * taken to mean more may exist, so the walk fetches another page, while a shorter page ends
     * it.
     */
    public static final int MAX_SHOWN_MSG_COUNT = 20;

    /**
     * Sorts in place into ascending timestamp order by an exchange sort: for each position i it
     * swaps in any later element with a smaller timestamp, so after pass i position i holds the
     * smallest remaining value. Example: timestamps 30,10,20 become 10,30,20 after i=0 (30 swapped
     * with 10) and 10,20,30 after i=1. Cost is quadratic; null or empty lists are left untouched.
     */
    public static void bubbleSort(List<ImMessage> imMessageList) {
        if (imMessageList != null && imMessageList.size() > 0) {
            int dataSize = imMessageList.size();
            for (int i = 0; i < dataSize; i++) {
                // Logs position i before pass i runs, so the value logged can differ from the one
                // left there after the pass.
                Log.e("calvirex", "msg position " + i + " timestamp  =  " + imMessageList.get(i).getTimestamp());
                for (int j = i + 1; j < dataSize; j++) {
                    if (imMessageList.get(i).getTimestamp() > imMessageList.get(j).getTimestamp()) {
                        ImMessage imMessage = imMessageList.get(i);
                        imMessageList.set(i, imMessageList.get(j));
                        imMessageList.set(j, imMessage);
                    }
                }
            }
        }
    }

    /**
     * Wraps a TIM conversation as channel type 2; a null input gives null rather than an empty
     * wrapper.
     */
    public static ImConversation convertImConversationFromTimConversation(TIMConversation conversation) {
        ImConversation imConversation = null;
        if (conversation != null) {
            imConversation = new ImConversation();
            imConversation.setType(2);
            imConversation.setTIMConversation(conversation);
        }
        return imConversation;
    }

    /**
     * 融云获取曾经的最大的已读的消息
     */
    private static void rongImGetMaxMsgReadNoFromImConversation(final ImConversation imConversation,
                                                                final IResultTypeCallback<Long> imCallback) {
        // One-element arrays let the anonymous SDK callbacks update the running result and the
        // paging cursor across recursive calls; -1 is the cursor handed to the first history
        // request, and 0 stands for no read number found yet.
        final long[] maxReadMsgNo = new long[]{0};
        final int[] oldMsgId = new int[]{-1};
        recursionQueryRongImHistoryMsg(maxReadMsgNo, oldMsgId, imConversation, imCallback);
    }

    // 获取曾经的最大的已读的消息
    private static void tImGetMaxMsgReadNoFromImConversation(final ImConversation imConversation,
                                                             final IResultTypeCallback<Long> imCallback) {
        // oldMessage[0] starts as null and is handed to the first getLocalMessage call as its
        // cursor; each page then overwrites it with the last message examined.
        final TIMMessage[] oldMessage = new TIMMessage[1];
        final long[] maxReadMsgNo = new long[]{0};
        recursionQueryTIMHistoryMsg(oldMessage, maxReadMsgNo, imConversation, imCallback);
    }

    /**
     * Fetches one page of local TIM history and scans it for the first message marked read, taking
     * its No from the JSON body. The answer is reported only when that No is non-zero, so a read
     * message without a No, or with No 0, does not stop the search. Example: a full page of 20
     * unread messages sets the cursor to the 20th and recurses; a following page of 7 with nothing
     * usable reports 0.
     */
    private static void recursionQueryTIMHistoryMsg(final TIMMessage[] oldMessage,
                                                    final long[] maxReadMsgNo,
                                                    final ImConversation imConversation,
                                                    final IResultTypeCallback<Long> imCallback) {
        imConversation.getTIMConversation().getLocalMessage(MAX_SHOWN_MSG_COUNT, oldMessage[0], new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                // SDK errors end the walk at once with the SDK's code and text; nothing is
                // reported from earlier pages.
                if (imCallback != null) {
                    imCallback.onFailure(i, s);
                }
            }
            @Override
            public void onSuccess(List<TIMMessage> list) {
                for (int i = 0; i < list.size(); i++) {
                    TIMMessage message = list.get(i);
                    // The cursor is updated before the read check, so after a break it points at
                    // the read message, and after a full scan at the last message of the page.
                    oldMessage[0] = message;
                    if (message.isRead()) {
                        String msgStr = getMsgContentStrFromTimMessage(message);
                        long msgNo = parseMsgNoFromJsonContent(msgStr);
                        // 记录该点歌人最大的已读的msgNo
                        maxReadMsgNo[0] = msgNo;
                        break;
                    }
                }

                // Zero means no usable read number on this page; since maxReadMsgNo is only
                // written after a read message is found, a read message whose No parses to 0 also
                // lands here.
                if (maxReadMsgNo[0] != 0) {
                    if (imCallback != null) {
                        imCallback.onSuccess(maxReadMsgNo[0]);
                    }
                } else {
                    // An empty page has size 0, so it falls to the else branch and reports 0; only
                    // a full page triggers another fetch, which runs from inside this callback.
                    if (list.size() == MAX_SHOWN_MSG_COUNT) {
                        recursionQueryTIMHistoryMsg(oldMessage,maxReadMsgNo, imConversation, imCallback);
                    } else {
                        if (imCallback != null) {
                            imCallback.onSuccess(0L);
                        }
                    }
                }
                return;
            }
        });
    }


    /**
     * RongIM counterpart of the TIM walk: requests up to MAX_SHOWN_MSG_COUNT history messages for
     * the conversation's type and target id, starting from the message id held in oldMsgId[0], and
     * applies the same rules: the first read message wins, a No of 0 keeps searching, full pages
     * recurse, short pages report 0.
     */
    private static void recursionQueryRongImHistoryMsg(final long[] maxReadMsgNo,
                                                       final int[] oldMsgId,
                                                       final ImConversation imConversation,
                                                       final IResultTypeCallback<Long> imCallback) {
        RongIMClient.getInstance().getHistoryMessages(imConversation.getRongImConversation().getConversationType(),
                imConversation.getRongImConversation().getTargetId(), oldMsgId[0], MAX_SHOWN_MSG_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                Message message = list.get(i);
                                Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
                                oldMsgId[0] = message.getMessageId();//记录一下frontId;
                                /**
                                 * 根据receivedStatus 判断是否为已读，
                                 */
                                if (receivedStatus.isRead()) {
                                    // Read status comes from ReceivedStatus; only TextMessage
                                    // content yields a body, so other content types parse to 0 and
                                    // the search goes on.
                                    String msgStr = getMsgContentStrFromRongImMessage(message);
                                    long msgNo = parseMsgNoFromJsonContent(msgStr);
                                    // 记录该点歌人最大的已读的msgNo
                                    maxReadMsgNo[0] = msgNo;
                                    break;
                                }
                            }
                            if(maxReadMsgNo[0] !=0){
                                if(imCallback!=null){
                                    imCallback.onSuccess(maxReadMsgNo[0]);
                                }
                            }else {
                                if (list.size() == MAX_SHOWN_MSG_COUNT) {
                                    recursionQueryRongImHistoryMsg(maxReadMsgNo, oldMsgId, imConversation, imCallback);
                                } else {
                                    if (imCallback != null) {
                                        imCallback.onSuccess(0L);
                                    }
                                }
                            }
                            return;
                        } else {
                            // A null or empty page ends the walk with 0, matching the TIM walk's
                            // result for an empty page.
                            if(imCallback!=null){
                                imCallback.onSuccess(0L);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (imCallback != null) {
                            // The RongIM error enum is flattened into its numeric value and
                            // message so both channels report failures through the same onFailure
                            // shape.
                            imCallback.onFailure(errorCode.getValue(), errorCode.getMessage());
                        }
                    }
                });

    }



    /**
     * Despite sharing its name with the TIM overload, this one takes a RongIM Conversation and
     * tags the wrapper as channel type 1; overload resolution picks it by argument type.
     */
    public static ImConversation convertImConversationFromTimConversation(Conversation conversation) {
        ImConversation imConversation = null;
        if (conversation != null) {
            imConversation = new ImConversation();
            imConversation.setType(1);
            imConversation.setRongImConversation(conversation);
        }
        return imConversation;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty; every element is wrapped
     * as channel type 2 in input order.
     */
    public static List<ImConversation> convertImConversationListFromTimConversationList(List<TIMConversation> conversationList) {
        List<ImConversation> imConversationList = null;
        if (conversationList != null && conversationList.size() > 0) {
            imConversationList = new ArrayList<>();
            for (TIMConversation conversation : conversationList) {
                ImConversation imConversation = new ImConversation();
                imConversation.setType(2);
                imConversation.setTIMConversation(conversation);
                imConversationList.add(imConversation);
            }
        }
        return imConversationList;
    }

    /**
     * Same shape as the TIM list converter, but tags each wrapper as channel type 1; null or empty
     * input gives null.
     */
    public static List<ImConversation> convertImConversationListFromRongImConversationList(List<Conversation> conversationList) {
        List<ImConversation> imConversationList = null;
        if (conversationList != null && conversationList.size() > 0) {
            imConversationList = new ArrayList<>();
            for (Conversation conversation : conversationList) {
                ImConversation imConversation = new ImConversation();
                imConversation.setType(1);
                imConversation.setRongImConversation(conversation);
                imConversationList.add(imConversation);
            }
        }
        return imConversationList;
    }

    /**
     * Wraps each TIM message as type 2 and chooses its sort timestamp: the SDK timestamp when
     * positive, otherwise the message's custom string read as a decimal long, otherwise nothing is
     * set. Example: timestamp 0 with custom string "42" gives 42.
     */
    public static List<ImMessage> convertImMessageListFromTimMessagList(List<TIMMessage> timMessageList, String transAppLabel) {
        List<ImMessage> imMessageList = null;
        if (timMessageList != null && timMessageList.size() > 0) {
            imMessageList = new ArrayList<>();
            for (TIMMessage timMessage : timMessageList) {
                ImMessage imMessage = new ImMessage();
                imMessage.setType(2);
                imMessage.setTIMMessage(timMessage);
                if (timMessage.timestamp() > 0) {
                    imMessage.setTimestamp(timMessage.timestamp());
                } else {
                    String timeStampStr = timMessage.getCustomStr();
                    if (!TextUtils.isEmpty(timeStampStr)) {
                        long timeStamp = Long.valueOf(timeStampStr);
                        imMessage.setTimestamp(timeStamp);
                    }
                }
                imMessageList.add(imMessage);
            }
        }
        return imMessageList;
    }

    /**
     * Maps the shared conversation codes to TIM types: 1 private chat (C2C), 2 group, 3 system;
     * any other value gives null. It is the inverse of getImConversationType for TIM types.
     */
    public static TIMConversationType getTimConversationType(int type) {
        TIMConversationType timConversationType = null;
        switch (type) {
            case 1:
                timConversationType = TIMConversationType.C2C;
                break;
            case 2:
                timConversationType = TIMConversationType.Group;
                break;
            case 3:
                timConversationType = TIMConversationType.System;
                break;
            default:
                break;
        }
        return timConversationType;
    }

    /**
     * Same 1/2/3 code scheme for RongIM, where 2 maps to CHATROOM rather than a group type; other
     * values give null.
     */
    public static Conversation.ConversationType getRongImConversationType(int type) {
        Conversation.ConversationType conversationType = null;
        switch (type) {
            case 1:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            case 2:
                conversationType = Conversation.ConversationType.CHATROOM;
                break;
            case 3:
                conversationType = Conversation.ConversationType.SYSTEM;
                break;
            default:
                break;
        }
        return conversationType;
    }

    //通用
    public static int getImConversationType(TIMConversationType tIMConversationType) {
        // Inverse of getTimConversationType: C2C gives 1, Group 2, System 3, and anything else,
        // including null, gives 0.
        int imConversationType = 0;
        if (tIMConversationType == TIMConversationType.C2C) {
            imConversationType = 1;
        } else if (tIMConversationType == TIMConversationType.Group) {
            imConversationType = 2;
        } else if (tIMConversationType == TIMConversationType.System) {
            imConversationType = 3;
        }
        return imConversationType;
    }

    public static int getImConversationType(Conversation.ConversationType conversationType) {
        // RongIM inverse mapping; it returns ImConstants values rather than literals, and an
        // unmatched type, including null, gives 0.
        int imConversationType = 0;
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            imConversationType = ImConstants.IM_CONVERSATION_TYPE_PRIVATE;
        } else if (conversationType == Conversation.ConversationType.CHATROOM) {
            imConversationType = ImConstants.IM_CONVERSATION_TYPE_CHATROOM;
        } else if (conversationType == Conversation.ConversationType.SYSTEM) {
            imConversationType = ImConstants.IM_CONVERSATION_TYPE_SYSTEM;
        }
        return imConversationType;
    }

    /**
     * Reads the conversation type from the SDK message the wrapper holds, choosing the channel by
     * the wrapper's type; an unknown channel gives 0.
     */
    public static int getImConversationTypeFromImMessage(ImMessage imMessage) {
        int type = 0;
        switch (imMessage.getType()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                Message message = imMessage.getRongImMessage();
                message.getContent();
                type = getImConversationType(message.getConversationType());
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                // TIM messages reach their type through their conversation object.
                type = getImConversationType(imMessage.getTIMMessage().getConversation().getType());
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Same dispatch as the message version, but for a conversation wrapper.
     */
    public static int getImConversationTypeFromImConversation(ImConversation imConversation) {
        int type = 0;
        switch (imConversation.getType()) {
            case ImConstants.IM_CHANNEL_TYPE_RONGIM:
                type = getImConversationType(imConversation.getRongImConversation().getConversationType());
                break;
            case ImConstants.IM_CHANNEL_TYPE_TIM:
                type = getImConversationType(imConversation.getTIMConversation().getType());
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * For RongIM the SDK conversation supplies the sender directly. For TIM it looks at the single
     * latest message: in a private chat the sender is taken only if that message has a text
     * element, in a system conversation the result is an empty string, and group conversations or
     * an empty history give null.
     */
    public static String getSenderUserIdFromImConversation(ImConversation imConversation) {
        String senderId = null;
        switch (imConversation.getType()) {
            case 1:
                senderId = imConversation.getRongImConversation().getSenderUserId();
                break;
            case 2:
                TIMConversation timConversation = imConversation.getTIMConversation();
                List<TIMMessage> lastMsgList = timConversation.getLastMsgs(1);
                if (lastMsgList != null && lastMsgList.size() > 0) {
                    int type = getImConversationType(timConversation.getType());
                    switch (type) {
                        case 1:
                            TIMMessage timMessage = lastMsgList.get(0);
                            // Element count is narrowed from long to int for the loop bound; every
                            // text element sets the same sender, so repeats do not change the
                            // result.
                            int elementCount = (int) timMessage.getElementCount();
                            for (int index = 0; index < elementCount; index++) {
                                TIMElem timElem = timMessage.getElement(index);
                                if (timElem.getType() == TIMElemType.Text) {
                                    TIMTextElem textElem = (TIMTextElem) timElem;
                                    textElem.getText();
                                    senderId = timMessage.getSender();
                                }
                            }
                            break;
                        case 3:
                            senderId = String.valueOf("");
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return senderId;
    }

    /**
     * A TIM message yields its sender only when it has at least one text element; a message with
     * only non-text elements gives null.
     */
    public static String getSenderUserIdFromImMessage(ImMessage imMessage) {
        String sendId = null;
        switch (imMessage.getType()) {
            case 1:
                sendId = imMessage.getRongImMessage().getSenderUserId();
                break;
            case 2:
                TIMMessage timMessage = imMessage.getTIMMessage();
                int elementCount = (int) timMessage.getElementCount();
                for (int index = 0; index < elementCount; index++) {
                    TIMElem timElem = timMessage.getElement(index);
                    if (timElem.getType() == TIMElemType.Text) {
                        TIMTextElem textElem = (TIMTextElem) timElem;
                        textElem.getText();
                        sendId = timMessage.getSender();
                    }
                }
                break;
            default:
                break;
        }
        return sendId;
    }

    /**
     * Target is the RongIM target id or, for TIM, the peer of the message's conversation; an
     * unknown channel gives null.
     */
    public static String getTargetUserIdFromImMessage(ImMessage imMessage) {
        String targetId = null;
        switch (imMessage.getType()) {
            case 1:
                targetId = imMessage.getRongImMessage().getTargetId();
                break;
            case 2:
                targetId = imMessage.getTIMMessage().getConversation().getPeer();
                break;
            default:
                break;
        }
        return targetId;
    }

    /**
     * Same lookup on a conversation wrapper: RongIM target id or TIM peer; an unknown channel
     * gives null.
     */
    public static String getTargetUserIdFromImConversation(ImConversation imConversation) {
        String targetId = null;
        switch (imConversation.getType()) {
            case 1:
                targetId = imConversation.getRongImConversation().getTargetId();
                break;
            case 2:
                targetId = imConversation.getTIMConversation().getPeer();
                break;
            default:
                break;
        }
        return targetId;
    }

    /**
     * For TIM the draft is scanned element by element and the text of the last text element wins;
     * a draft with no text elements gives null.
     */
    public static String getDraftFromImConversation(ImConversation imConversation) {
        String contentText = null;
        switch (imConversation.getType()) {
            case 1:
                contentText = imConversation.getRongImConversation().getDraft();
                break;
            case 2:
                List<TIMElem> timElemList = imConversation.getTIMConversation().getDraft().getElems();
                if (timElemList != null && timElemList.size() > 0) {
                    for (int index = 0; index < timElemList.size(); index++) {
                        TIMElem timElem = timElemList.get(index);
                        if (timElem.getType() == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem) timElem;
                            contentText = textElem.getText();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return contentText;
    }

    /**
     * Returns the raw text body that the JSON parsers below consume: a RongIM TextMessage's
     * content, or the last text element of a TIM message. Any other content gives null.
     */
    public static String getMsgContentStrFromImMessage(ImMessage imMessage) {
        String contentText = null;
        switch (imMessage.getType()) {
            case 1:
                MessageContent messageContent = imMessage.getRongImMessage().getContent();
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    contentText = textMessage.getContent();
                }
                break;
            case 2:
                TIMMessage timMessage = imMessage.getTIMMessage();
                int elementCount = (int) timMessage.getElementCount();
                for (int index = 0; index < elementCount; index++) {
                    TIMElem timElem = timMessage.getElement(index);
                    if (timElem.getType() == TIMElemType.Text) {
                        TIMTextElem textElem = (TIMTextElem) timElem;
                        contentText = textElem.getText();
                    }
                }
                break;
            default:
                break;
        }
        return contentText;
    }

    /**
     * Single-channel form used by the RongIM history walk, which holds bare SDK messages rather
     * than wrappers.
     */
    public static String getMsgContentStrFromRongImMessage(Message rongImMessage) {
        String contentStr = null;
        MessageContent messageContent = rongImMessage.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            contentStr = textMessage.getContent();
        }
        return contentStr;
    }

    /**
     * TIM counterpart used by the TIM history walk; when several text elements exist, the last one
     * is returned.
     */
    public static String getMsgContentStrFromTimMessage(TIMMessage timMessage) {
        String contentText = null;
        int elementCount = (int) timMessage.getElementCount();
        for (int index = 0; index < elementCount; index++) {
            TIMElem timElem = timMessage.getElement(index);
            if (timElem.getType() == TIMElemType.Text) {
                TIMTextElem textElem = (TIMTextElem) timElem;
                contentText = textElem.getText();
            }
        }
        return contentText;
    }

    /**
     * Wraps RongIM messages as type 1 and copies the sent time into the wrapper timestamp, the
     * field bubbleSort orders by.
     */
    public static List<ImMessage> convertImMessageListFromRongImList(List<Message> rongImMessageList) {
        List<ImMessage> imMessageList = null;
        if (rongImMessageList != null && rongImMessageList.size() > 0) {
            imMessageList = new ArrayList<>();
            for (Message rongImMessage : rongImMessageList) {
                ImMessage imMessage = new ImMessage();
                imMessage.setType(1);
                imMessage.setTimestamp(rongImMessage.getSentTime());
                imMessage.setRongImMessage(rongImMessage);
                imMessageList.add(imMessage);
            }
        }
        return imMessageList;
    }

    /**
     * Fills the given wrapper in place with a fresh SDK message whose sender is muUserId, and
     * returns that same wrapper. Type 1 attaches an empty RongIM Message; type 2 attaches a TIM
     * message converted to an imported message and stamped with the current time in seconds
     * (currentTimeMillis divided by 1000). Any other type leaves the wrapper unchanged.
     */
    public static ImMessage generateImMessageByType(int muUserId, ImMessage imMessage, int type) {
        ImMessage resultImMessage = imMessage;
        switch (type) {
            case 1:
                Message rongImMessage = new Message();
                rongImMessage.setSenderUserId(String.valueOf(muUserId));
                imMessage.setType(1);
                imMessage.setRongImMessage(rongImMessage);
                resultImMessage = imMessage;
                break;
            case 2:
                TIMMessage timMessage = new TIMMessage();
                timMessage.convertToImportedMsg();
                timMessage.setTimestamp(System.currentTimeMillis() / 1000);
                timMessage.setSender(String.valueOf(muUserId));
                imMessage.setType(2);
                imMessage.setTIMMessage(timMessage);
                resultImMessage = imMessage;
                break;
            default:
                break;
        }
        return resultImMessage;
    }

    /**
     * RongIM ids are already numeric; TIM ids are strings parsed as a decimal long.
     */
    public static long getMsgIdFromImMessage(ImMessage imMessage) {
        long msgId = 0;
        switch (imMessage.getType()) {
            case 1:
                msgId = imMessage.getRongImMessage().getMessageId();
                break;
            case 2:
                TIMMessage timMessage = imMessage.getTIMMessage();
                String messageIdStr = timMessage.getMsgId();
                msgId = Long.valueOf(messageIdStr);
                break;
            default:
                break;
        }
        return msgId;
    }

    /**
     * For TIM there is no separate received time here: it uses the same
     * timestamp-then-custom-string fallback as the sent time, so both getters return the same
     * value for a TIM message.
     */
    public static long getReceivedTimeFromImMessage(ImMessage imMessage) {
        long receiveTime = 0;
        switch (imMessage.getType()) {
            case 1:
                receiveTime = imMessage.getRongImMessage().getReceivedTime();
                break;
            case 2:
                if (imMessage.getTIMMessage().timestamp() > 0) {
                    receiveTime = imMessage.getTIMMessage().timestamp();
                } else {
                    String receiveTimeStr = imMessage.getTIMMessage().getCustomStr();
                    if (!TextUtils.isEmpty(receiveTimeStr)) {
                        long customTime = Long.valueOf(receiveTimeStr);
                        receiveTime = customTime;
                    }
                }
                break;
            default:
                break;
        }
        return receiveTime;
    }

    /**
     * For TIM the conversation's sent time is that of its single latest message, with the same
     * fallback to the custom string; an empty history gives 0.
     */
    public static long getSentTimeFromImConversation(ImConversation imConversation) {
        long sentTime = 0;
        switch (imConversation.getType()) {
            case 1:
                sentTime = imConversation.getRongImConversation().getSentTime();
                break;
            case 2:
                TIMConversation timConversation = imConversation.getTIMConversation();
                List<TIMMessage> lastMsgList = timConversation.getLastMsgs(1);
                if (lastMsgList != null && lastMsgList.size() > 0) {
                    if (lastMsgList.get(0).timestamp() > 0) {
                        sentTime = lastMsgList.get(0).timestamp();
                    } else {
                        String sentTimeStr = lastMsgList.get(0).getCustomStr();
                        if (!TextUtils.isEmpty(sentTimeStr)) {
                            long customTime = Long.valueOf(sentTimeStr);
                            sentTime = customTime;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return sentTime;
    }

    /**
     * Sent time per channel; a TIM message with a zero timestamp and an empty custom string gives
     * 0.
     */
    public static long getSentTimeFromImMessage(ImMessage imMessage) {
        long sendTime = 0;
        switch (imMessage.getType()) {
            case 1:
                sendTime = imMessage.getRongImMessage().getSentTime();
                break;
            case 2:
                if (imMessage.getTIMMessage().timestamp() > 0) {
                    sendTime = imMessage.getTIMMessage().timestamp();
                } else {
                    String sendTimeStr = imMessage.getTIMMessage().getCustomStr();
                    if (!TextUtils.isEmpty(sendTimeStr)) {
                        long customTime = Long.valueOf(sendTimeStr);
                        sendTime = customTime;
                    }
                }
                break;
            default:
                break;
        }
        return sendTime;
    }

    /**
     * RongIM reports the unread count directly. For TIM, private chats use the SDK count narrowed
     * to int, system conversations take the count kept by the ImManager singleton, and group
     * conversations give 0.
     */
    public static int getUnreadMsgNumFromImConversation(ImConversation imConversation) {
        int unreadCount = 0;
        switch (imConversation.getType()) {
            case 1:
                unreadCount = imConversation.getRongImConversation().getUnreadMessageCount();
                break;
            case 2:
                int type = getImConversationTypeFromImConversation(imConversation);
                switch (type) {
                    case 1:
                        unreadCount = (int) imConversation.getTIMConversation().getUnreadMessageNum();
                        break;
                    case 3:
                        unreadCount = ImManager.getInstance().getTimSystemUnreadCount();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return unreadCount;
    }

    /**
     * Reads the No field from a JSON body. Empty or null text, a missing key and malformed JSON
     * all give 0, so callers cannot tell these cases from a real No of 0.
     */
    private static long parseMsgNoFromJsonContent(String msgJsonContent) {
        long msgNo = 0;
        if (TextUtils.isEmpty(msgJsonContent)) {
            return msgNo;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgJsonContent);
            if (jsonObject.has(NO)) {
                msgNo = jsonObject.getLong(NO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgNo;
    }

    /**
     * Reads MailMsg.FromOpenId as an int and returns it as a decimal string; a missing key at
     * either level or malformed JSON gives null, with the exception only printed.
     */
    private static String parseSenderIdFromMsgJson(String msgContent) {
        String senderId = null;
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            if (jsonObject.has(MAIL_MSG)) {
                jsonObject = jsonObject.getJSONObject(MAIL_MSG);
                if (jsonObject.has(FROM_OPEN_ID)) {
                    senderId = String.valueOf(jsonObject.getInt(FROM_OPEN_ID));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return senderId;
    }


    // 直接遍历，有错误节点直接返回
    public static void getMaxUnreadNoFromImConversation(ImConversation imConversation, IResultTypeCallback<Long> imCallback) {
        // Dispatches the read-number walk by channel: 1 runs the RongIM walk and 2 the TIM walk.
        // For any other channel the callback is never called, so a caller waiting on it gets no
        // answer. Both walks report the No of the first read message they meet with a non-zero No,
        // or 0 when none is found.
        switch (imConversation.getType()) {
            case 1:
                rongImGetMaxMsgReadNoFromImConversation(imConversation, imCallback);
                break;
            case 2:
                tImGetMaxMsgReadNoFromImConversation(imConversation, imCallback);
                break;
            default:
                break;
        }
    }

    // 消息发送状态有：SENDING(发送中), SENT(发送成功), RECEIVED(对方已收到),., FAILED(发送失败);
    public static int getMsgSendStatusFromImMessage(ImMessage imMessage) {
        // Shared status codes used here: 10 sending, 20 failed, 30 sent, 40 received, 50 read, 60
        // destroyed or deleted, 70 canceled, 0 unknown.
        int sendStatus = 0;
        switch (imMessage.getType()) {
            case 1:
                sendStatus = getImSentStatusFromRongImSentStatus(imMessage.getRongImMessage().getSentStatus());
                break;
            case 2:
                /**
                 * 优先使用 CustomInt，为0时通过 TimStatus 转换
                 */
                if(imMessage.getTIMMessage().getCustomInt()!=0){
                    sendStatus = imMessage.getTIMMessage().getCustomInt();
                }else {
                    sendStatus = getMsgSendStatusFromTimMessage(imMessage.getTIMMessage());
                }
                break;
            default:
                break;
        }
        return sendStatus;
    }

    // 腾讯IM消息发送状态有：SendFail(发送失败状态), SendSucc(发送成功状态), Sending(发送中状态)
    private static int getMsgSendStatusFromTimMessage(TIMMessage imMessage){
        // Only three TIM states are mapped, using the same 10/20/30 codes as the RongIM mapping;
        // any other status, such as deleted, gives 0 here.
        TIMMessageStatus status = imMessage.status();
        int sendStatus = 0;

        if(status == TIMMessageStatus.Sending){
            sendStatus = 10;
        }
        else if(status == TIMMessageStatus.SendFail){
            sendStatus = 20;
        }
        else if(status == TIMMessageStatus.SendSucc){
            sendStatus = 30;
        }
        return sendStatus;
    }

    /**
     * Same No extraction as parseMsgNoFromJsonContent but starting from a wrapper of either
     * channel, and it logs each No found; non-text or non-JSON bodies give 0.
     */
    public static long getMsgNoFromImMessage(ImMessage imMessage) {
        long msgNo = 0;
        String msgContent = getMsgContentStrFromImMessage(imMessage);
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject object = new JSONObject(msgContent);
                if (object.has(NO)) {
                    msgNo = object.getLong(NO);
                    KsyLog.e("onMsgNo", "msg no = " + msgNo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgNo;
    }

// 消息发送状态有：SENDING(发送中), SENT(发送成功), RECEIVED(对方已收到),., FAILED(发送失败);
    private static int getImSentStatusFromRongImSentStatus(Message.SentStatus rongImSentStatus) {
        // RongIM send states mapped onto the shared codes; DESTROYED takes 60 and CANCELED 70, and
        // an unmatched state gives 0.
        int imSentStatus = 0;
        if (rongImSentStatus == Message.SentStatus.SENDING) {
            imSentStatus = 10;
        } else if (rongImSentStatus == Message.SentStatus.SENT) {
            imSentStatus = 30;
        } else if (rongImSentStatus == Message.SentStatus.RECEIVED) {
            imSentStatus = 40;
        } else if (rongImSentStatus == Message.SentStatus.READ) {
            imSentStatus = 50;
        } else if (rongImSentStatus == Message.SentStatus.CANCELED) {
            imSentStatus = 70;
        } else if (rongImSentStatus == Message.SentStatus.DESTROYED) {
            imSentStatus = 60;

        } else if (rongImSentStatus == Message.SentStatus.FAILED) {
            imSentStatus = 20;
        }
        return imSentStatus;
    }

    /**
     * TIM variant of the status mapping that also covers HasDeleted and Invalid, both mapped to
     * 60.
     */
    private static int getImSentStatusFromTimSentStatus(TIMMessageStatus tIMImSentStatus){
        int imSentStatus = 0;
        if (tIMImSentStatus == TIMMessageStatus.Sending) {
            imSentStatus = 10;
        } else if (tIMImSentStatus == TIMMessageStatus.SendSucc) {
            imSentStatus = 30;
        } else if (tIMImSentStatus == TIMMessageStatus.SendFail) {
            imSentStatus = 20;

        } else if (tIMImSentStatus == TIMMessageStatus.HasDeleted) {
            imSentStatus = 60;//已被删除
        }else if (tIMImSentStatus == TIMMessageStatus.Invalid) {
            imSentStatus = 60;//已被删除
        }
        return imSentStatus;
    }

    /**
     * Returns a time used to place a message on the server clock. Messages whose sender equals
     * muUserId return their SDK sent time; others read a TimeMs string from the JSON body and
     * parse it as a long. A null wrapper, a non-text body, or a body without TimeMs gives 0.
     */
    public static long getServerTimeMsFromMessage(ImMessage imMessage, String muUserId) {
        if (imMessage == null) {
            return 0;
        }

        // 判断是否是自己发送的，如果是自己发送的，就直接返回服务器给它的数据
        if( getSenderUserIdFromImMessage(imMessage).equals(muUserId))
        {
            return getSentTimeFromImMessage(imMessage);
        }

        String msgJsonContent = getMsgContentStrFromImMessage(imMessage);
        if (!TextUtils.isEmpty(msgJsonContent)) {
            try {
                JSONObject object = new JSONObject(msgJsonContent);
                // getString throws JSONException when TimeMs is absent, which is caught below and
                // ends in the final return of 0.
                String time_ms = object.getString("TimeMs");
                Log.e("calvirex", "getServerTimeMsFromMessage:+timeMs== "+time_ms);
                return Long.valueOf(time_ms);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;

    }
}
