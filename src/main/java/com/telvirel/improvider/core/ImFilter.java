/*
 * Decides which IM conversations and messages from the two platforms are kept, using type 1 for
 * RongIM and type 2 for TIM. Conversation lists go through filterGetImConversationList, which
 * reads each TIM conversation's latest text via parseLatestMsgStrFromConversation and then applies
 * judgeNeedGetFilterTim. Message lists and single received messages go through judgeNeedGetFilter
 * or judgeNeedReceivedFilter, which dispatch on type to per-platform rules. For private chats,
 * every rule comes down to isNeedToFilter, which looks for a fixed set of top-level JSON keys. All
 * members are static and hold no shared state.
 */
package com.telvirel.improvider.core;

import android.text.TextUtils;

import com.ksyun.android.ddlive.log.KsyLog;
import com.telvirel.improvider.ImManager;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.util.ImUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤处理类
 */
public class ImFilter {
    private final static String TAG = ImFilter.class.getSimpleName();

    /**
     * Returns the text of the latest text content in a conversation. The result is null or an
     * empty string when no such text exists, and any type other than 1 or 2 gives null.
     */
    public static String parseLatestMsgStrFromConversation(ImConversation imConversation) {
        String latestMsgContentStr = null;
        switch (imConversation.getType()) {
            case 2: // TIM
                // For TIM, scans at most 10 recent messages in the order the SDK returns them, and
                // each message's elements in turn. The scan stops at the first non-empty text
                // element.
                List<TIMMessage> lastMsgs = imConversation.getTIMConversation().getLastMsgs(10);
                if (lastMsgs != null && lastMsgs.size() > 0) {
                    for (int i = 0; i < lastMsgs.size(); i++) {
                        TIMMessage timMessage = lastMsgs.get(i);
                        long l = timMessage.getElementCount();
                        for (int j = 0; j < (int) l; j++) {
                            TIMElem timElem = timMessage.getElement(j);
                            //获取当前元素的类型
                            if (timElem.getType() == TIMElemType.Text) {
                                //处理文本消息
                                TIMTextElem timTextElem = (TIMTextElem) timElem;
                                latestMsgContentStr = timTextElem.getText();
                            } else {
                                // A non-text element resets the result to empty so the scan
                                // carries on. If no element holds text, the method returns an
                                // empty string rather than null, unless no element was seen at
                                // all.
                                latestMsgContentStr = "";
                            }

                            if (!TextUtils.isEmpty(latestMsgContentStr))
                                break;
                        }

                        if (!TextUtils.isEmpty(latestMsgContentStr))
                            break;
                    }
                }
                break;
            case 1: // 融云IM
                // For RongIM, only a TextMessage yields content; any other kind of latest message
                // leaves the result null.
                MessageContent lastMessage = imConversation.getRongImConversation().getLatestMessage();
                if (lastMessage instanceof TextMessage) {
                    latestMsgContentStr = ((TextMessage) lastMessage).getContent();
                }
                break;
        }

        return latestMsgContentStr;
    }

    /**
     * Returns true only for a C2C conversation whose message is empty, holds none of the
     * isNeedToFilter keys, or is not valid JSON. System and every other conversation type return
     * false.
     */
    private static boolean judgeNeedGetFilterTim(int conversationType, String message){
        boolean needShowInConversationList = false;
        //系统消息不过滤
        TIMConversationType timConversationType = ImUtil.getTimConversationType(conversationType);
        // System conversations fall through and return false.
        if (timConversationType == TIMConversationType.System) {

        } else if (timConversationType == TIMConversationType.C2C) {
            //私聊
            if (TextUtils.isEmpty(message)) {
                needShowInConversationList = true;
            } else {
                try {
                    if (!isNeedToFilter(message)) {
                        needShowInConversationList = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Content that fails JSON parsing is treated as an ordinary chat and returns
                    // true.
                    needShowInConversationList = true;
                }
            }
        }
        return needShowInConversationList;
    }

    /**
     * Always returns false, so filterGetImMessages never removes a RongIM message.
     */
    private static boolean judgeNeedGetFilterRongIm(int conversationType, String message){
        return false;
    }

    /**
     * Dispatches on platform type; unknown types return false.
     */
    private static boolean judgeNeedGetFilter(int type, int conversationType, String message){
        boolean needShowInConversationList = false;
        switch (type) {
            case 1: // 融云IM
                needShowInConversationList = judgeNeedGetFilterRongIm(conversationType, message);
                break;
            case 2: // TIM
                needShowInConversationList = judgeNeedGetFilterTim(conversationType, message);
                break;
            default:
                break;
        }
        return needShowInConversationList;
    }

    /**
     * 过滤会话列表
     * 过滤空的系统会话
     * 过滤自己与自己的会话
     * 一个字的id会话，因为属于系统会话
     */
    public static List<ImConversation> filterGetImConversationList(List<ImConversation> imConversations) {
        // Builds a new list and leaves the input unchanged; null or empty input gives an empty
        // list. System conversations are inserted at index 0, so several of them end up in reverse
        // order ahead of the appended private chats.
        List<ImConversation> toShowImConversations = new ArrayList<>();
        if (null != imConversations && imConversations.size() > 0) {
            for (ImConversation imConversation : imConversations) {
                switch (imConversation.getType()) {
                    case 1: // 融云IM
                        //过滤自己与自己的会话
                        if (imConversation.getRongImConversation().getSenderUserId().equals("0")) {
                            break;
                        }


                        /*将系统会话置顶*/
                        if (imConversation.getRongImConversation().getConversationType()
                                == Conversation.ConversationType.SYSTEM) {
                            toShowImConversations.add(0, imConversation);
                        } else if (imConversation.getRongImConversation().getConversationType()
                                == Conversation.ConversationType.PRIVATE
                                && !isIdBelow10(imConversation.getRongImConversation().getSenderUserId())) {
                            // 即私聊
                            toShowImConversations.add(imConversation);
                        }
                        // A RongIM private chat is kept only when its sender id has two or more
                        // characters. Any type other than SYSTEM and PRIVATE is dropped.
                        break;
                    case 2: // TIM
                        //过滤自己与自己的会话
                        if (imConversation.getTIMConversation().getPeer().equals("0")) {
                            // Conversations with peer "0" leave the switch here, before
                            // setReadMessage, so their unread state is left alone.
                            break;
                        }

                        //获取会话最新消息内容
                        String message = getMsgConversationContentFromImConversation(
                                imConversation);

                        //系统会话内容不为空时置顶显示
                        if (imConversation.getTIMConversation().getType() == TIMConversationType.System) {
                            // An empty System conversation is dropped but, like peer "0", is not
                            // marked read.
                            if (!TextUtils.isEmpty(message))
                                toShowImConversations.add(0, imConversation);
                            break;
                        }

                        //私聊会话，过滤一个字的id及过滤规则之内的消息
                        if (imConversation.getTIMConversation().getType() == TIMConversationType.C2C
                                && !isIdBelow10(imConversation.getTIMConversation().getPeer())
                                && judgeNeedGetFilterTim(
                                        ImUtil.getImConversationType(TIMConversationType.C2C),
                                        message)) {
                            // This break skips setReadMessage below. Only C2C conversations that
                            // fail these checks, and TIM types other than System and C2C, reach
                            // that call. For example, a conversation with peer "7" is hidden and
                            // marked read.
                            toShowImConversations.add(imConversation);
                            break;
                        }

                        //不显示的会话标记为已读
                        imConversation.getTIMConversation().setReadMessage();
                        break;

                    default:
                        break;
                }
            }
        }
        return toShowImConversations;
    }


    /**
     * Removes in place every message for which judgeNeedGetFilter returns true, then returns the
     * same list. The input must therefore be non-null and mutable. Under the current rules, only
     * TIM C2C messages can be removed.
     */
    public static List<ImMessage> filterGetImMessages(List<ImMessage> imMessages) {
        for (int i = 0; i < imMessages.size(); i++) {
            ImMessage imMessage = imMessages.get(i);
            int type = imMessage.getType();
            int converType = ImUtil.getImConversationTypeFromImMessage(imMessage);
            String msg = ImUtil.getMsgContentStrFromImMessage(imMessage);
            String peer = ImUtil.getTargetUserIdFromImMessage(imMessage);

            if (judgeNeedGetFilter(type, converType, msg)) { //是否需要过滤掉
                imMessages.remove(i);
                // Stepping back keeps the index on the element that slid into this slot. For
                // example, removing index 2 of five moves the old index 3 to index 2, which the
                // next pass then reads.
                i--; //删除后下一条消息移到当前位置
                // Each removed message also has its unread status cleared through ImManager, using
                // its conversation type and peer id.
                ImManager.getInstance().clearMessageUnreadStatus(converType, peer, imMessage);
            }
        }
        return imMessages;
    }

    /**
     * 获取此会话最新一条消息的内容，内容为空时返回 null
     *
     * @param imCoversation
     */
    public static String getMsgConversationContentFromImConversation(ImConversation imCoversation) {
        //获取此会话最新的一条消息并解析内容
        String message = ImFilter.parseLatestMsgStrFromConversation(imCoversation);

        // Folds an empty string from parseLatestMsgStrFromConversation into null, so callers only
        // need to test one value.
        if(TextUtils.isEmpty(message)){
            message = null;
        }

        return message;
    }

    /**
     * Parses the content as a JSON object and returns true when any of the eleven listed top-level
     * keys is present. Invalid JSON is thrown as JSONException for the caller to handle.
     */
    private static boolean isNeedToFilter(String msgJsonContent) throws JSONException {
        boolean needToFilter = false;
        JSONObject messageJson = new JSONObject(msgJsonContent);
        // For example, {"MailMsg":{}} returns true, while {"ChatMsg":{}} returns false because
        // that key is not in the list.
        if (messageJson.has("MailMsg") || messageJson.has("SystemMsg")
                || messageJson.has("ForbidMsg") || messageJson.has("AnchorRemindMsg")
                || messageJson.has("AgentRemindMsg") || messageJson.has("UserLevelupMsg")
                || messageJson.has("RechargeMsg") || messageJson.has("TaskCompleteRateMsg")
                || messageJson.has("ChangeFreeGiftNumMsg") || messageJson.has("ChangeEventMsg")
                || messageJson.has("HonorMsg")) {
            //过滤掉不包含：聊天（ChatMsg）、礼物（GiftMsg）、私聊加密（PrivateChatMsg）、私聊金币礼物（BtPrivateGiftMsg）
            needToFilter = true;
        }
        return needToFilter;
    }

    /**
     * For received TIM messages, C2C returns true unless the content holds a listed key. System
     * returns true only when the content is empty, and any other type returns false.
     */
    private static boolean judgeNeedReceivedFilterTim(String peer, int conversationType, String msgJsonContent){
        boolean needToShow = false;
        TIMConversationType timConversationType = ImUtil.getTimConversationType(conversationType);
        if (timConversationType == TIMConversationType.C2C) {
            //私聊
            try {
                // The log call parses the JSON a second time. If parsing throws here, control
                // jumps straight to the catch and the method returns true.
                KsyLog.d("medalHonor", "TIM isNeedToFilter(msgJsonContent) = " + isNeedToFilter(msgJsonContent));
                if (!isNeedToFilter(msgJsonContent)) {
                    needToShow = true;
                }
            } catch (JSONException e) {
                KsyLog.e("medalHonor", "Tim  e = " + e);
                e.printStackTrace();
                needToShow = true;
            }
        } else if (timConversationType == TIMConversationType.System) {
            if (TextUtils.isEmpty(msgJsonContent)) //空白的系统消息应过滤
                needToShow = true;
        }
        return needToShow;
    }

    /**
     * For received RongIM messages, PRIVATE follows the TIM C2C rule, including returning true on
     * invalid JSON. SYSTEM and any other type return false.
     */
    private static boolean judgeNeedReceivedFilterRongIm(int conversationType, String msgJsonContent){
        boolean needToShow = false;
        //系统消息不过滤
        Conversation.ConversationType rongImConversationType = ImUtil.getRongImConversationType(conversationType);
        if (rongImConversationType == Conversation.ConversationType.SYSTEM) {

        } else if (rongImConversationType == Conversation.ConversationType.PRIVATE) {
            //私聊
            try {
                if (!isNeedToFilter(msgJsonContent)) {
                    needToShow = true;
                }
            } catch (JSONException e) {
                KsyLog.e("medalHonor", "RongIm  e = " + e);
                e.printStackTrace();
                needToShow = true;
            }
        }

        return needToShow;
    }

    /**
     * Dispatches received-message checks on platform type, and unknown types return false. Every
     * true result is logged with the channel, the conversation type and the content.
     */
    private static boolean judgeNeedReceivedFilter(int type, int conversationType, String msgJsonContent, String peer){
        boolean needToShow = false;
        switch (type) {
            case 1: // 融云IM
                needToShow = judgeNeedReceivedFilterRongIm(conversationType, msgJsonContent);
                break;
            case 2: // TIM
                needToShow = judgeNeedReceivedFilterTim(peer, conversationType, msgJsonContent);
                break;
            default:
                break;
        }

        if (needToShow)
            KsyLog.i("medalHonor", "IM接收消息过滤，IM通道：" + type + ",Conversation类型：" + conversationType + ",消息内容：" + msgJsonContent);
        return needToShow;
    }

    /**
     * Uses ImUtil to get the message's platform type, conversation type, content string and peer,
     * then returns the judgeNeedReceivedFilter result unchanged.
     */
    public static boolean isNeedFilterReceivedImMessage(ImMessage imMessage) {
        boolean needToShow = false;
        int type = imMessage.getType();
        int converType = ImUtil.getImConversationTypeFromImMessage(imMessage);
        String msg = ImUtil.getMsgContentStrFromImMessage(imMessage);
        String peer = ImUtil.getTargetUserIdFromImMessage(imMessage);
        if (judgeNeedReceivedFilter(type, converType, msg, peer)) { //是否需要过滤掉
            needToShow = true;
        }
        return needToShow;
    }

    /**
     * True for null, empty or one-character ids such as "7"; "12" has two characters, so it
     * returns false.
     */
    private static boolean isIdBelow10(String id) {
        return TextUtils.isEmpty(id) || id.length() < 2;
    }
}
