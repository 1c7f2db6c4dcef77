package com.ksyun.android.ddlive.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.business.PrivateMsgInfo;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAgentRemindMsg;
import com.ksyun.android.ddlive.bean.message.STAnchorRemindMsg;
import com.ksyun.android.ddlive.bean.message.STForbidMsg;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.bean.message.STSendMail;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseParser;
import com.ksyun.android.ddlive.protocol.apiImp.SendPrivateMailApi;
import com.ksyun.android.ddlive.protocol.apiImp.UserApi;
import com.ksyun.android.ddlive.push.bean.STSystemMsg;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.SaveMessageToRongYDbUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.telvirel.improvider.ImManager;
import com.telvirel.improvider.bean.ImConversation;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImUtil;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助私信
 */
public class PrivateLetterApi {
    private static final String TAG = "PrivateLetterApi";

    /**
     * Holds the last list loaded by getFiltedConversationList. It is volatile so that a
     * reassignment made in an IM callback is visible to other threads.
     */
    private static volatile List<ImConversation> mConversations;

    public static final String MAIL_MSG = "MailMsg";

    public static final String FROM_OPEN_ID = "FromOpenId";



    /**
     * Shared by the parsers below, each of which assigns a new Gson before use.
     */
    private static Gson gson;



    /**
     * Parses the newest message of a conversation into an STMailMsg. Type 1 is read from the Rong
     * IM conversation and type 2 from the TIM conversation; any other type returns null.
     */
    public static STMailMsg ParseConversation(ImConversation conversation) {
        switch(conversation.getType()) {
            case 1:
                MessageContent msg = conversation.getRongImConversation().getLatestMessage();
                if (msg instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) msg;
                    String jsonContent = textMessage.getContent();
                    // Only a TextMessage is parsed; any other latest content falls through to
                    // return null.
                    STMailMsg mailMsg = getSTMailMsgForRongIm(jsonContent, ImUtil.getSenderUserIdFromImConversation(conversation));
                    KsyLog.e(TAG,"RONGIM jsonContent = "+jsonContent);
                    return mailMsg;
                }
                break;
            case 2:
                // Only the single newest TIM message is examined.
                List<TIMMessage> timMessageList = (List<TIMMessage>) conversation.getTIMConversation().getLastMsgs(1);
                if (timMessageList != null && timMessageList.size() > 0) {
                    TIMMessage timMessage = timMessageList.get(0);
                    int elementCount = (int) timMessage.getElementCount();
                    String jsonContent = null;
                    String senderId = null;
                    for (int i = 0; i < elementCount; i++) {
                        TIMElem timElem = timMessage.getElement(i);
                        // If there are several text elements, the last one wins. If there is none,
                        // senderId stays null and getSTMailMsgForTim returns null.
                        if (timElem.getType() == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem) timElem;
                            jsonContent = textElem.getText();
                            senderId = timMessage.getSender();
                        }
                    }
                    // Logging only; the sender id parsed from the JSON does not feed the result.
                    KsyLog.d(TAG, "TIM ParseConversation ,senderId from getSender()" + timMessage.getSender() + ",senderId from json = " + parseSenderIdFromMsgJson(jsonContent)
                            + ", content = " + jsonContent);
                    return getSTMailMsgForTim(jsonContent, senderId, conversation.getExtraString());
                }
                break;
        }
        return null;
    }

    /**
     * 将单条消息解析为STMailMsg
     * @param imMessage
     * @return
     */
    public static STMailMsg ParseMessage(ImMessage imMessage) {
        // Type 1 uses the Rong message content. Type 2 uses the TIM elements, with the last text
        // element winning. Other types and non-text content give null.
        STMailMsg mailMsg = null;
        switch (imMessage.getType()) {
            case 1:
                MessageContent messageContent = imMessage.getRongImMessage().getContent();
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    mailMsg = getSTMailMsgForRongIm(textMessage.getContent(), ImUtil.getSenderUserIdFromImMessage(imMessage));
                }
                break;
            case 2:
                TIMMessage timMessage = imMessage.getTIMMessage();
                int elementCount = (int) timMessage.getElementCount();
                String jsonContent = null;
                String senderId = null;
                for (int i = 0; i < elementCount; i++) {
                    TIMElem timElem = timMessage.getElement(i);
                    if (timElem.getType() == TIMElemType.Text) {
                        TIMTextElem textElem = (TIMTextElem) timElem;
                        jsonContent = textElem.getText();
                        senderId = timMessage.getSender();
                    }
                }
                mailMsg = getSTMailMsgForTim(jsonContent, senderId, imMessage.getExtraString());
                break;
        }
        return mailMsg;
    }

    /**
     * 从json字符串里查找senderId
     * @param jsonStr
     * @return
     */
    private static String parseSenderIdFromMsgJson(String jsonStr) {
        // Returns null when MailMsg or FromOpenId is missing or the JSON cannot be parsed.
        // FromOpenId must be a JSON number, e.g. 123 becomes "123".
        String senderId = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("MailMsg")) {
                JSONObject mailMsg = jsonObject.getJSONObject("MailMsg");
                if (mailMsg.has("FromOpenId")) {
                    senderId = String.valueOf(mailMsg.getInt("FromOpenId"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return senderId;
    }

    /**
     * 只对自己发送的消息，才有otherInfo字段，
     * @param msgJson 消息字段
     * @return STMailMsg
     */
    private static STMailMsg getSTMailMsgForTim(String msgJson, String senderId, String conversationOtherInfo) {
        STMailMsg mailMsg_ = null;
        // An empty sender id gives null whatever the content. This is also the case when no text
        // element was found.
        if (!TextUtils.isEmpty(senderId)) {
            if (!senderId.equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                if (!TextUtils.isEmpty(msgJson)) {
                try {
                    JSONObject jsonObject =  new JSONObject(msgJson);
                    String mailStr = jsonObject.getString(MAIL_MSG);
                    gson = new Gson();
                    mailMsg_ = gson.fromJson(mailStr, STMailMsg.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                return mailMsg_;
            } else {
                // The current user sent this message, so its From* fields would describe the user.
                // They are overwritten with the To* fields of otherInfo so the conversation shows
                // the peer. The message's own "otherInfo" wins; the conversation's extra string,
                // filled by addOtherInfoToConversations, is the fallback.
                OtherInfo otherInfo1 = null;

                if (!TextUtils.isEmpty(msgJson)) {

                    try {
                        gson = new Gson();
                        JSONObject jsonObject = new JSONObject(msgJson);

                        if (jsonObject.has("otherInfo")) {
                            String otherInfoStr = jsonObject.getString("otherInfo");
                            otherInfo1 = gson.fromJson(otherInfoStr, OtherInfo.class);
                        } else {
                            if (!TextUtils.isEmpty(conversationOtherInfo)) {
                                otherInfo1 = gson.fromJson(conversationOtherInfo, OtherInfo.class);
                            } else {
                                otherInfo1 = null;
                            }

                        }
                        // A missing MailMsg key throws JSONException, so mailMsg_ stays null and
                        // null is returned.
                        String mailStr = jsonObject.getString(MAIL_MSG);
                        mailMsg_ = gson.fromJson(mailStr, STMailMsg.class);
                        if (otherInfo1 != null) {
                            mailMsg_.setFromLevel(otherInfo1.getToLevel());
                            mailMsg_.setFromName(otherInfo1.getToName());
                            mailMsg_.setFromSex(otherInfo1.getToSex());
                            mailMsg_.setFromAvatarUrl(otherInfo1.getToAvatarUrl());
                            mailMsg_.setFromOpenId(otherInfo1.getTopenId());
                            mailMsg_.setFromBusinessId(otherInfo1.getToBusinessId());
                            mailMsg_.setReceiverHonorUrl(otherInfo1.getmHonorUrl());
                        } else {
                            KsyLog.d(TAG, "Tim otherInfo1为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return mailMsg_;
            }
        } else {
            return null;
        }

    }


    /**
     * Same rules as getSTMailMsgForTim, with no conversation-level fallback. A self-sent message
     * keeps its own sender fields unless its JSON carries "otherInfo".
     */
    private static STMailMsg getSTMailMsgForRongIm(String jsonStr, String senderId) {
        STMailMsg mailMsg_ = null;
        if (!TextUtils.isEmpty(senderId)) {
            if (!senderId.equals(String.valueOf(UserInfoManager.getUserInfo().getUserId()))) {
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject jsonObject =  new JSONObject(jsonStr);
                        String mailStr = jsonObject.getString(MAIL_MSG);
                        gson = new Gson();
                        mailMsg_ = gson.fromJson(mailStr, STMailMsg.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return mailMsg_;
            } else {
                OtherInfo otherInfo1 = null;

                if (!TextUtils.isEmpty(jsonStr)) {

                    try {
                        gson = new Gson();
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        if (jsonObject.has("otherInfo")) {
                            String otherInfoStr = jsonObject.getString("otherInfo");
                            otherInfo1 = gson.fromJson(otherInfoStr, OtherInfo.class);

                        } else {
                            otherInfo1 = null;
                        }
                        String mailStr = jsonObject.getString(MAIL_MSG);
                        mailMsg_ = gson.fromJson(mailStr, STMailMsg.class);
                        if (otherInfo1 != null) {
                            mailMsg_.setFromLevel(otherInfo1.getToLevel());
                            mailMsg_.setFromName(otherInfo1.getToName());
                            mailMsg_.setFromSex(otherInfo1.getToSex());
                            mailMsg_.setFromAvatarUrl(otherInfo1.getToAvatarUrl());
                            mailMsg_.setFromOpenId(otherInfo1.getTopenId());
                            mailMsg_.setFromBusinessId(otherInfo1.getToBusinessId());
                            mailMsg_.setReceiverHonorUrl(otherInfo1.getmHonorUrl());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return mailMsg_;
            }
        }

        return null;
    }

    /**
     * Returns null when the latest message has no text content.
     */
    public static RemindMsg getRemindMsg(ImConversation imConversation) {
        RemindMsg remindMsg_ = null;
        String remindMsgJson = parseLatestMsgStrFromConversation(imConversation);
        if (!TextUtils.isEmpty(remindMsgJson)) {
            remindMsg_ = GsonUtil.json2Bean(remindMsgJson, RemindMsg.class);
        }
        return remindMsg_;
    }




    //消息解析为STMailMsg
    private static STMailMsg getSTMailMsg(MessageContent msg) {
        // Never returns null: non-text content, empty text or a parse failure all give a new empty
        // STMailMsg.
        if (msg instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) msg;
            String jsonStr = textMessage.getContent();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject =  new JSONObject(jsonStr);
                    String mailStr = jsonObject.getString(MAIL_MSG);
                    gson = new Gson();
                    return gson.fromJson(mailStr, STMailMsg.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return new STMailMsg();
    }

    /**
     * 把ID=2的接口变为系统提醒
     * @param context
     */
    public static void changeId2ToSystemMsg(final Context context) {
        // This is the reference message for the history query. It is a Rong SYSTEM message with
        // target "0", empty text and message id -1.
        ImMessage imMessage = new ImMessage();
        imMessage.setType(1);
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain
                ("0", Conversation.ConversationType.SYSTEM, TextMessage.obtain(""));
        message.setMessageId(-1);
        imMessage.setRongImMessage(message);

        // Reads up to 100 type-1 messages for user "2". getHistoryMessages has already reversed
        // their order.
        getHistoryMessages(1, "2", imMessage,
                100, new IResultTypeCallback<List<ImMessage>>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(List<ImMessage> imMessages) {
                        if (imMessages.size() > 0) {
                            for (ImMessage imMsg: imMessages) {
                                MessageContent messageContent = imMsg.getRongImMessage().getContent();
                                if (messageContent instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage)messageContent;
                                    if (!TextUtils.isEmpty(textMessage.getContent())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(textMessage.getContent());
                                            // MsgType and Time are required. If either is missing,
                                            // getInt throws and the catch below skips only this
                                            // message.
                                            int type = jsonObject.getInt("MsgType");
                                            int time = jsonObject.getInt("Time");
                                            //判断是否要过滤此message
                                            if (jsonObject.has("OmitLowerVersionNo")) {
                                                int omitVersion = jsonObject.getInt("OmitLowerVersionNo");
                                                // An OmitLowerVersionNo of 0 turns the version check
                                                // off.
                                                if(omitVersion != 0) {
                                                    boolean validVersion = Utils.checkVersionValid(context, omitVersion);
                                                    if(!validVersion) {
                                                        // A failed version check returns from onSuccess
                                                        // itself, not just from this message. Later messages
                                                        // in the batch are skipped, and deleteId2Message
                                                        // below is never reached.
                                                        return;
                                                    }
                                                }

                                            }

                                            switch (type) {
                                                case 8:
                                                    String systemMsgStr = jsonObject.getString("SystemMsg");
                                                    if (!TextUtils.isEmpty(systemMsgStr)) {
                                                        STSystemMsg systemMsg = GsonUtil.json2Bean(systemMsgStr, STSystemMsg.class);
                                                        // With a link, text and href are joined with no
                                                        // separator, e.g. text "abc" and href "xyz" give
                                                        // "abcxyz". A null text becomes "" first.
                                                        if (!TextUtils.isEmpty(systemMsg.getHref())) {
                                                            String str = "";
                                                            if (systemMsg.getText() != null) {
                                                                str = systemMsg.getText();
                                                            }
                                                            // Every MsgType is saved with the same trailing
                                                            // arguments, ending in 8.
                                                            SaveMessageToRongYDbUtil.saveToDataBase(0, time,  null, systemMsgStr, str
                                                                            + systemMsg.getHref(),  null, true,
                                                                    false, 8);
                                                        } else {
                                                            SaveMessageToRongYDbUtil.saveToDataBase(0, time,  null, systemMsgStr, systemMsg.getText(),
                                                                    null, true, false, 8);
                                                        }
                                                    }
                                                    break;
                                                case 26:

                                                    String forbidMsgStr = jsonObject.getString("ForbidMsg");
                                                    if (!TextUtils.isEmpty(forbidMsgStr)) {
                                                        STForbidMsg forbidMsg = GsonUtil.json2Bean(forbidMsgStr, STForbidMsg.class);
                                                        SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, forbidMsg.getText(), null, true,
                                                                false, 8);
                                                    }

                                                    break;
                                                case 30:
                                                    String anchorRemindMsgStr = jsonObject.getString("AnchorRemindMsg");
                                                    if (!TextUtils.isEmpty(anchorRemindMsgStr)) {
                                                        STAnchorRemindMsg anchorRemindMsg = GsonUtil.json2Bean(anchorRemindMsgStr, STAnchorRemindMsg.class);
                                                        if (!TextUtils.isEmpty(anchorRemindMsg.Reason)) {
                                                            // Text "A" with Reason "B" is stored as "A 理由：B!";
                                                            // an empty Reason stores Text alone.
                                                            String str = anchorRemindMsg.Text + " 理由：" + anchorRemindMsg.Reason + "!";
                                                            SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, str, null, true,
                                                                    false, 8);
                                                        } else {
                                                            SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null, anchorRemindMsg.Text, null, true,
                                                                    false, 8);
                                                        }

                                                        switch (anchorRemindMsg.SubType) {
                                                            case 9:

                                                                break;

                                                        }
                                                    }
                                                    break;
                                                case 31:
                                                    String agentRemindMsgStr = jsonObject.getString("AgentRemindMsg");
                                                    if (!TextUtils.isEmpty(agentRemindMsgStr)) {
                                                        STAgentRemindMsg agentRemindMsg = GsonUtil.json2Bean(agentRemindMsgStr, STAgentRemindMsg.class);
                                                        if (!TextUtils.isEmpty(agentRemindMsg.Reason)) {
                                                            SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null
                                                                    , agentRemindMsg.Text + " 理由：" + agentRemindMsg.Reason + "!", null, true,
                                                                    false, 8);
                                                        } else {
                                                            SaveMessageToRongYDbUtil.saveToDataBase(0, time, null, null
                                                                    , agentRemindMsg.Text, null, true, false, 8);

                                                        }
                                                    }
                                                    break;
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // Runs even when the list is empty, removing the "2" conversation and its
                        // messages after conversion.
                        deleteId2Message();
                    }
                });
    }

    /**
     * 清空会话列表
     * @param callback
     * @param imTypes
     */
    public static void clearConversations(final IResultCallback callback, Integer... imTypes) {
        ImManager.getInstance().clearConversations(new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, imTypes);
    }

    /**
     * 清空消息记录
     * @param type
     * @param userId
     * @param callback
     */
    public static void clearMessages(int type, String userId, final IResultCallback callback) {
        ImManager.getInstance().clearMessages(type,userId, new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 清除未读状态
     * @param type
     * @param userId
     * @param callback
     */
    public static void clearMessagesUnreadStatus(int type, String userId,
                                                 final IResultTypeCallback<Boolean> callback) {
        ImManager.getInstance().clearMessagesUnreadStatus(type,userId, new IResultTypeCallback<Boolean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }
        });
    }

    /**
     * 批量清除未读状态
     * @param type
     * @param imConversationList
     * @param callback
     */
    public static void clearMessagesUnreadStatus(int type, List<ImConversation>
            imConversationList, final IResultTypeCallback<Boolean> callback) {
        // The list must be non-null. Only type 1 and type 2 conversations yield a user id; other
        // types and empty ids are skipped. Per-conversation successes are ignored.
        for (ImConversation imConversation : imConversationList) {
            String userId = null;
            switch (imConversation.getType()) {
                case 1:
                    userId = imConversation.getRongImConversation().getTargetId();
                    break;
                case 2:
                    userId = imConversation.getTIMConversation().getPeer();
                    break;
            }
            if (!TextUtils.isEmpty(userId)) {
                ImManager.getInstance().clearMessagesUnreadStatus(type, userId, new IResultTypeCallback<Boolean>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }
                });
            }


        }
        if (callback != null) {
            // Success is reported as soon as the requests are issued, not when they finish. A
            // failing conversation can still call onFailure afterwards, once per failure.
            callback.onSuccess(true);
        }

    }

    /**
     * 清除文字草稿
     * @param type
     * @param userId
     */
    public static void clearTextMessageDraft(int type, String userId) {
        ImManager.getInstance().clearTextMessageDraft(type,userId, new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 将Id=1的消息移除，会话中不再显示
     */
    public static void deleteId1Message() {
        // Removal and clearing run independently, neither waits for the other, and their results
        // are ignored.
        PrivateLetterApi.removeConversation(1, "1", new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess() {

            }
        });
        PrivateLetterApi.clearMessages(1, "1", new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 将Id=2的消息移除，会话中不再显示
     */
    public static void deleteId2Message() {
        PrivateLetterApi.removeConversation(1, "2", new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess() {

            }
        });
        PrivateLetterApi.clearMessages(1, "2", new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 获取会话列表
     * @param callback
     */
    public static void getFiltedConversationList(final IResultTypeCallback<List<ImConversation>> callback) {
        // Both removals are started without waiting, so they may still be running when the
        // conversation list is read.
        deleteId2Message();
        deleteId1Message();
        // The list is reset before the async load, so readers see an empty list until onSuccess
        // replaces it. The callbacks below hand out this shared static list itself.
        mConversations = new ArrayList<>();
        ImManager.getInstance().getConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onFailure(final int errorCode, final String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode,msg);
                }
            }

            @Override
            public void onSuccess(List<ImConversation> imConversations) {
                if (imConversations != null && imConversations.size() >0) {

                    mConversations = imConversations;
                    // The type of the first conversation decides the branch for the whole list.
                    // Any other type matches neither case, and the callback is never called.
                    switch (imConversations.get(0).getType()) {
                        case 1:
                            if (callback != null) {
                                callback.onSuccess(mConversations);
                            }
                            break;
                        case 2:
                            List<Integer> peerIds = new ArrayList<>();
                            for(int i = 0; i< mConversations.size(); i++) {
                                String peer = mConversations.get(i).getTIMConversation().getPeer();
                                if (!TextUtils.isEmpty(peer)) {
                                    // Each peer must be a decimal integer string. Integer.valueOf
                                    // throws NumberFormatException otherwise, and nothing here
                                    // catches it.
                                    peerIds.add(Integer.valueOf(peer));
                                }
                            }
                            List<Integer> atrId = new ArrayList<>();
                            atrId.add(-1);
                            // The callback fires only when this query succeeds. On ApiError or a
                            // non-success response it is never called, so a TIM list gets no
                            // answer.
                            UserApi.doQueryUserInfo("main_page_tag", peerIds, atrId,
                                    new JsonResponseCallback() {
                                        @Override
                                        public void onFailure(ApiError error) {

                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            final com.ksyun.android.ddlive.bean.protocol.response.BaseResponse normalResponse = BaseParser.parseJsonObject(response,
                                                    QueryUserAttrResponse.class);
                                            if (normalResponse.isSuccess()) {
                                                List<OtherInfo> otherInfoList = BaseParser.parseUserInfoList(normalResponse);
                                                gson = new Gson();

                                                addOtherInfoToConversations(otherInfoList,mConversations,gson);

                                                if (callback != null) {
                                                    callback.onSuccess(mConversations);
                                                }
                                            }
                                        }
                                    });
                            break;
                    }


                } else if (callback != null) {
                    callback.onSuccess(new ArrayList<ImConversation>());
                }

            }
        });
    }

    /**
     * 将otherInfoList里的otherInfo加入到会话列表里，同一个peerId对应一个otherInfo
     * @param otherInfoList
     * @param conversationList1
     * @param gson
     */
    private static void addOtherInfoToConversations(List<OtherInfo> otherInfoList, List<ImConversation> conversationList1, Gson gson) {
        for(int i = 0; i< conversationList1.size(); i++) {
            ImConversation imConversation = conversationList1.get(i);

            for(int j = 0;j< otherInfoList.size();j++) {
                OtherInfo otherInfo = otherInfoList.get(j);
                //conversationList的peer对应otherInfo中的openId
                if (imConversation.getTIMConversation().getPeer().equals(String.valueOf(otherInfo.getTopenId()))) {
                    imConversation.setExtraString(gson.toJson(otherInfo));
                }
            }
        }

    }

    /**
     * 获取历史消息
     * @param type
     * @param userId
     * @param imMessage
     * @param count
     * @param callback
     */
    public static void getHistoryMessages(
            int type, String userId, ImMessage imMessage, int count,
            final IResultTypeCallback<List<ImMessage>> callback) {
        ImManager.getInstance().getHistoryMessages(type,userId, imMessage, count, new IResultTypeCallback<List<ImMessage>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // callback must be non-null; neither branch checks it.
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<ImMessage> imMessages) {

                if (imMessages != null) {
                    // Reverses the list in place before passing it on. A null result becomes an
                    // empty list, so callers never get null.
                    Collections.reverse(imMessages);
                    callback.onSuccess(imMessages);
                } else {
                    imMessages = new ArrayList<>();
                    callback.onSuccess(imMessages);
                }
            }
        });
    }

    /**
     * 获取最新消息
     * @param type
     * @param userId
     * @param messageCount
     * @param callback
     */
    public static void getLatestMessages(int type, String userId, int messageCount,
                                         final IResultTypeCallback<List<ImMessage>> callback) {
        ImManager.getInstance().getLatestMessages(type,userId, messageCount, new IResultTypeCallback<List<ImMessage>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(List<ImMessage> imMessages) {
                if (callback != null) {
                    callback.onSuccess(imMessages);
                }
            }
        });
    }

    /**
     * 获取包含otherInfo的私信json字符串
     * @param mailMsg
     * @param receiverUserId
     * @param otherInfo
     * @return
     */
    public static String getMessageContentStr(STMailMsg mailMsg , Long receiverUserId, OtherInfo otherInfo) {
        PrivateMsgInfo privateMsgInfo =  new PrivateMsgInfo(mailMsg, otherInfo);

        return GsonUtil.bean2Json(privateMsgInfo);
    }

    /**
     * 获取消息最后发送时间
     * 特别注意:imConversation中，senderUserId是最新的讯息的userId
     * @return
     */
    public static long getServerTimeMsFromConversation(ImConversation imConversation) {
        long timeMs = 0;
        if (imConversation != null) {
            String last_msg_senderUserId = ImUtil.getSenderUserIdFromImConversation(imConversation);
            if (last_msg_senderUserId.equals(String.valueOf(UserInfoManager.getUserInfo().getUserId
                    ()))) {
                // Messages sent by the current user use the IM sent time.
                timeMs = ImUtil.getSentTimeFromImConversation(imConversation);
            } else{
                // Messages from others take their time from the JSON. "TimeMs" is used as
                // milliseconds, and "time" as seconds, e.g. "1500" gives 1500000. With neither
                // key, the current time is used. Values must be decimal strings, or Long.valueOf
                // throws. Null input or unparseable JSON gives 0.
                String msgStr = parseLatestMsgStrFromConversation(imConversation);
                if (!TextUtils.isEmpty(msgStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgStr);
                        String timeMsStr = ""+System.currentTimeMillis();
                        if (jsonObject.has("TimeMs")) {
                            timeMsStr = jsonObject.getString("TimeMs");

                        } else if(jsonObject.has("time")){
                            timeMsStr = jsonObject.getString("time");
                            return Long.valueOf(timeMsStr) * 1000;
                        }
                        return Long.valueOf(timeMsStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return timeMs;
    }

    public static long getServerTimeMsFromMessage(ImMessage imMessage) {
        long timeMs = 0;
        if (imMessage != null) {
            String last_msg_senderUserId = ImUtil.getSenderUserIdFromImMessage(imMessage);
            if (last_msg_senderUserId.equals(String.valueOf(UserInfoManager.getUserInfo().getUserId
                    ()))) {
                timeMs = ImUtil.getSentTimeFromImMessage(imMessage);
            } else {
                String msgStr = ImUtil.getMsgContentStrFromImMessage(imMessage);
                if (!TextUtils.isEmpty(msgStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgStr);
                        // Only "TimeMs" is read here, with no "time" fallback. A missing key
                        // throws JSONException, and 0 is returned.
                        String timeMsStr = jsonObject.getString("TimeMs");
                        return Long.valueOf(timeMsStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return timeMs;
    }

    /**
     * 获取草稿
     * @param type
     * @param userId
     * @param callback
     */
    public static void getTextMessageDraft(int type, String userId, final IResultTypeCallback<String> callback) {
        ImManager.getInstance().getTextMessageDraft(type,userId, new IResultTypeCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String draft) {
                if (callback != null) {
                    callback.onSuccess(draft);
                }
            }
        });
    }

    /**
     * 获取总的未读消息数量
     * @param callback
     */
    public static void getTotalUnreadCount(final IResultTypeCallback<Integer> callback) {

        // Counting goes through getFiltedConversationList. It therefore also removes the "1" and
        // "2" conversations and replaces the shared list. For TIM lists it never answers when the
        // user query fails.
        PrivateLetterApi.getFiltedConversationList(new IResultTypeCallback<List<ImConversation>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }

            @Override
            public void onSuccess(List<ImConversation> imConversations) {
                if (imConversations != null && imConversations.size() >0) {
                    ImManager.getInstance().getTotalUnreadCountWithImConversationList(imConversations, new IResultTypeCallback<Integer>() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (callback != null) {
                                callback.onFailure(errorCode,errorMsg);
                            }

                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            if (callback != null) {
                                callback.onSuccess(integer);
                            }

                        }
                    });

                } else {
                    if (callback != null) {
                        callback.onSuccess(0);
                    }

                }
            }
        });

    }

    /**
     * 插入消息
     * @param type
     * @param userId
     * @param sendUserId
     * @param content
     * @param callback
     */
    public static void insertMessage(int type, String userId, String sendUserId, String content,
                                     final IResultTypeCallback<ImMessage> callback) {
        ImManager.getInstance().insertMessage(type,userId,sendUserId, content, new IResultTypeCallback<ImMessage>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ImMessage imMessage) {
                if (callback == null) {
                    return;
                }
                // A null result is replaced with an empty ImMessage, so callers never receive
                // null.
                if (imMessage != null) {
                    callback.onSuccess(imMessage);
                } else {
                    callback.onSuccess(new ImMessage());
                }
            }
        });
    }

    /**
     * 解析ImConversation里的最新消息字符串
     * @param imConversation
     * @return
     */

    public static String parseLatestMsgStrFromConversation(ImConversation imConversation) {
        String msgStr = null;
        switch (imConversation.getType()) {
            case 1:
                MessageContent msg = imConversation.getRongImConversation()
                        .getLatestMessage();
                if (msg instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) msg;
                    msgStr = textMessage.getContent();
                }
                break;
            case 2:
                //获取TIM后台消息记录
                List<TIMMessage> timMessageList = (List<TIMMessage>) imConversation.getTIMConversation
                        ().getLastMsgs(10);
                if (timMessageList != null && timMessageList.size() >0) {
                    for(int j = 0; j< timMessageList.size(); j++) {
                        TIMMessage timMessage = timMessageList.get(j);
                        int elementCount = (int) timMessage.getElementCount();
                        for(int i = 0; i < elementCount; i++){
                            TIMElem timElem = timMessage.getElement(i);

                            if (timElem.getType() == TIMElemType.Text){
                                TIMTextElem textElem = (TIMTextElem) timElem;
                                msgStr = textElem.getText();
                            } else {
                                msgStr = "";
                            }
                            if(!TextUtils.isEmpty(msgStr)) {
                                break;
                            }
                        }
                        if(!TextUtils.isEmpty(msgStr)) {
                            break;
                        }

                    }
                } else {
                    msgStr = null;
                }
                break;
        }
        return msgStr;
    }


    /**
     * 移除会话
     * @param type
     * @param userId
     * @param callback
     */
    public static void removeConversation(int type, String userId,
                                          final IResultCallback callback) {
        ImManager.getInstance().removeConversation(type,userId, new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    /**
     * 保存文字草稿
     * @param type
     * @param userId
     * @param content
     * @param callback
     */
    public static void saveTextMessageDraft(int type, String userId, String content, final
    IResultCallback callback) {
        ImManager.getInstance().saveTextMessageDraft(type,userId,content, new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });
    }

    /**
     * 通过服务器发送私信
     * @param userId1
     * @param mailData
     * @param callback
     */
    public static void sendMailServer(int userId1, STSendMail mailData, JsonResponseCallback
            callback) {
        // Sends through the server API only; sendPrivateMessageWithDB writes the local copy.
        new SendPrivateMailApi().sendPrivateMail("private_letter_tag", userId1,mailData,
                callback);
    }

    /**
     * 向本地数据库发送私信
     * @param userId1
     * @param mailData
     * @param otherInfo
     * @param callback
     */
    public static void sendPrivateMessageWithDB(int userId1, STSendMail mailData, OtherInfo
            otherInfo, final IResultTypeCallback<ImMessage> callback) {
        // Stored locally only, as type 1, with the current user as sender and userId1 as target.
        // The stored JSON carries otherInfo, which getSTMailMsgForRongIm uses to show the peer for
        // self-sent messages.
        insertMessage(1,String.valueOf(userId1), String.valueOf(UserInfoManager.getUserInfo().getUserId()),
                getMessageContentStr(mailData.getMailMsg(), (long)userId1, otherInfo), new IResultTypeCallback<ImMessage>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode,errorMsg);
                        }

                    }

                    @Override
                    public void onSuccess(ImMessage imMessage) {
                        if (callback != null) {
                            callback.onSuccess(imMessage);
                        }

                    }
                });

    }

    /**
     * 设置消息接收状态
     * @param type
     * @param userId
     * @param imMessage
     * @param receivedStatus
     * @param callback
     */
    public static void setMessageReceivedStatus(int type, String userId, ImMessage imMessage,
                                                int receivedStatus, final IResultCallback callback) {
        ImManager.getInstance().setMessageReceivedStatus(type,userId, imMessage, receivedStatus,
                new IResultCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }

                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    }
                });
    }

    /**
     * 批量设置消息接收状态
     * @param imMessageList
     * @param receivedStatus
     * @param callback
     */
    public static void setMessageReceivedStatus(List<ImMessage> imMessageList, int receivedStatus, final IResultCallback callback) {

        // Each message gets its own request, so callback may fire once per message. The list must
        // be non-null.
        for(ImMessage imMessage : imMessageList) {
            int type = ImUtil.getImConversationTypeFromImMessage(imMessage);
            String userId = ImUtil.getTargetUserIdFromImMessage(imMessage);
            setMessageReceivedStatus(type, userId, imMessage,
                    receivedStatus, callback);
        }
    }

    /**
     * 已发送消息需要相应的将状态，进行更改
     * @param imMessage
     * @param sentStatus
     * @param callback
     */
    public static void setMessageSentStatus(ImMessage imMessage, int sentStatus,
                                            final IResultCallback callback) {
        ImManager.getInstance().setMessageSentStatus(imMessage, sentStatus, new IResultCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }

            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });

    }

    /**
     * 按消息时间升序排序
     * @param messages
     * @return
     */
    public static List<io.rong.imlib.model.Message> sortMessageList(List<io.rong.imlib.model.Message> messages) {
        // Sorts in place and returns the same list. Null or empty input returns a new empty list,
        // never null.
        if (messages != null && messages.size() > 0) {
            Collections.sort(messages, new Comparator<io.rong.imlib.model.Message>() {
                @Override
                public int compare(io.rong.imlib.model.Message message, io.rong.imlib.model.Message t1) {
                    // Longs are compared explicitly, since their difference could overflow an int
                    // result. Equal times give 0, and Collections.sort is stable, so such messages
                    // keep their input order.
                    if(message.getSentTime() > t1.getSentTime()) {
                        return 1;
                    } else {
                        if (message.getSentTime() == t1.getSentTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                }
            });
        } else {
            messages = new ArrayList<>();
        }
        return messages;
    }


}
