/*
 * Stores a system notification as a message in the active IM channel's local store. saveToDataBase
 * copies the notification fields into a RemindMsg and serializes it to JSON. insertSystemMsgToDb
 * inserts that JSON as a system-conversation message addressed to the current user. After a
 * successful insert, the message is marked received, and on success an EventMessageSetState(true)
 * event is posted on the default EventBus so listeners can refresh.
 */
package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.im.KsyunIMManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.telvirel.improvider.ImManager;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultCallback;
import com.telvirel.improvider.callback.IResultTypeCallback;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存系统消息
 */

public class SaveMessageToRongYDbUtil {

  private static MessageContent getMessageContent(String Url) {
    return new TextMessage(Url);
  }

  /**
   * 插入系统消息到数据库
   * @param json 消息串
   */
  private static void insertSystemMsgToDb(String json) {

    // Only the RONGIM and TIM channels store the message; any other value drops it silently.
    KsyunIMManager mImManager = KsyunIMManager.getInstance(
        KsyunLiveClient.sApplicationContext);
    switch (mImManager.getCurrentImChannel()) {
      case ImConstants.IM_CHANNEL_TYPE_RONGIM:
        // The conversation target is the current user's id. The RongIM branch passes "10" as the
        // sender and does not change any unread count.
        ImManager.getInstance().insertMessage(ImConstants.IM_CONVERSATION_TYPE_SYSTEM,
            String.valueOf(UserInfoManager.getUserInfo().getUserId()),
            "10",
            json,
            new IResultTypeCallback<ImMessage>() {
              @Override
              public void onSuccess(ImMessage imMessage) {
                // Marks the inserted message received with status 0, using the conversation type
                // and target read back from the inserted message.
                PrivateLetterApi.setMessageReceivedStatus(ImUtil
                        .getImConversationTypeFromImMessage(imMessage),
                    ImUtil.getTargetUserIdFromImMessage(imMessage),
                    imMessage,
                    0,
                    new IResultCallback() {
                      @Override
                      public void onSuccess() {
                        // The event is posted only when the status update succeeds; every failure
                        // callback in this method does nothing.
                        EventBus.getDefault().post(new KsyunEventBus.EventMessageSetState(true));
                      }

                      @Override
                      public void onFailure(int errCode, String errorMsg) {
                      }
                    });
              }

              @Override
              public void onFailure(int errCode, String errorMsg) {
              }
            });
        break;
      case ImConstants.IM_CHANNEL_TYPE_TIM:
        // The TIM branch passes an empty sender and raises the system unread count itself before
        // marking the message received.
        ImManager.getInstance().insertMessage(ImConstants.IM_CONVERSATION_TYPE_SYSTEM,
            String.valueOf(UserInfoManager.getUserInfo().getUserId()),
            "",
            json,
            new IResultTypeCallback<ImMessage>() {
              @Override
              public void onSuccess(ImMessage imMessage) {
                // increase message count
                KsyunIMManager.getInstance(KsyunLiveClient.sApplicationContext)
                    .increaseSystemUnreadMsgCount();
                PrivateLetterApi.setMessageReceivedStatus(ImUtil
                        .getImConversationTypeFromImMessage(imMessage),
                    ImUtil.getTargetUserIdFromImMessage(imMessage),
                    imMessage,
                    0,
                    new IResultCallback() {
                      @Override
                      public void onSuccess() {
                        EventBus.getDefault().post(new KsyunEventBus.EventMessageSetState(true));
                      }

                      @Override
                      public void onFailure(int errCode, String errorMsg) {
                      }
                    });
              }

              @Override
              public void onFailure(int errCode, String errorMsg) {
                // do nothing
              }
            });
        break;
      default:
        break;
    }
  }

  /**
   * 存到数据库
   *
   * @param no          消息ID
   * @param time        消息时间
   * @param alert       消息类容
   * @param remind_json 消息类容
   * @param content     消息类容
   * @param url         消息URL
   * @param is_first    初次
   * @param has_read    是否已读
   * @param remind_type 消息类型
   */
  public static void saveToDataBase(long no,
                                    Integer time,
                                    String alert,
                                    String remind_json,
                                    String content,
                                    String url,
                                    Boolean is_first,
                                    Boolean has_read,
                                    Integer remind_type) {

    // alert and url are set only when non-null, so the RemindMsg keeps its own values for them.
    // All other fields are copied as given, including nulls.
    RemindMsg remindMsg = new RemindMsg();
    remindMsg.setNo(no);
    remindMsg.setTime(time);
    if (alert != null) {
      remindMsg.setAlert(alert);
    }
    remindMsg.setRemind_json(remind_json);
    remindMsg.setContent(content);
    if (url != null) {
      remindMsg.setUrl(url);
    }
    remindMsg.setIs_new(is_first);
    remindMsg.setHas_read(has_read);
    remindMsg.setRemind_type(remind_type);
    // The Gson JSON of the RemindMsg becomes the body of the stored message.
    insertSystemMsgToDb(GsonUtil.bean2Json(remindMsg));
  }


}
