/*
 * Syncs remind messages from the server using a stored snapshot, records which kinds arrived as
 * two boolean preferences, and shows the matching badges in the view. getSyncMessage sends the
 * snapshot from UserInfoManager. When the reply has ErrNo 200, a different snapshot and a
 * non-empty MsgList, it saves the new snapshot, walks the messages, sets the LivingMessage or
 * SystemMessage flag for each handled remind type, and stores the collected RemindMsg rows through
 * RemindMsgCacheApi. checkLivingOrSystemMessage reads those flags at the end of both success and
 * failure, so badges also reflect flags set by earlier syncs. saveToDataBase appends to
 * remindMsgs, which only onSuccess creates.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.http.error.ApiError;
import com.ksyun.android.ddlive.http.callback.JsonResponseCallback;
import com.ksyun.android.ddlive.dao.api.RemindMsgCacheApi;
import com.ksyun.android.ddlive.protocol.apiImp.HomePageApi;
import com.ksyun.android.ddlive.push.bean.STSimpleRemindMsg;
import com.ksyun.android.ddlive.push.bean.STStartLiveRemindMsg;
import com.ksyun.android.ddlive.push.bean.STSystemMsg;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.HomePageMessageContract;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 首页消息列表界面逻辑类
 *
 */
public class HomePageMessagePresenter implements HomePageMessageContract.Presenter {
    private HomePageMessageContract.View mView;
    private HomePageApi mIHomePageApi;
    /**
     * Rows gathered while handling one sync response. It is replaced with a new list at the start
     * of each onSuccess and is null before the first response arrives.
     */
    private ArrayList<RemindMsg> remindMsgs;

    public HomePageMessagePresenter(HomePageMessageContract.View view,HomePageApi api){
        mView = view;
        mIHomePageApi = api;
    }
    /**
     * 检查是否有直播消息或者有系统消息
     */
    @Override
    public void checkLivingOrSystemMessage() {
        // 判断是否有直播消息,有就设置直播消息视图可见
        if (PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "LivingMessage", false)) {
            // This method only makes views visible and never hides them, so a false flag leaves
            // the current visibility as it is.
            mView.showLivingMessageView();
        }
        // 判断是否有系统消息,有就设置系统消息视图可见
        if (PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", false)) {
            mView.showSystemMessageView();
        }
    }



    @Override
    public void getSyncMessage() {
        // A null or empty stored snapshot is sent as "", so the request always carries a non-null
        // value.
        String shapShot = UserInfoManager.getRemindMsgSnapshot();
        mIHomePageApi.doQuerySyncMessageReq("main_page_tag",3, TextUtils.isEmpty(shapShot) ? "" : shapShot, new JsonResponseCallback() {
            @Override
            public void onFailure(ApiError ex) {
                // A failed request still refreshes the badges from the flags already stored.
                checkLivingOrSystemMessage();
            }

            @Override
            public void onSuccess(JSONObject json){
                remindMsgs = new ArrayList<>();
                // A missing key or malformed nested JSON throws JSONException. That skips the rest
                // of the parse, including the row save at the end, but the badge check after the
                // catch still runs.
                try {
                    // RspHeader and RspJson arrive as JSON strings, so each is parsed a second
                    // time into a JSONObject.
                    String rspHeaderStr = json.getString("RspHeader");
                    JSONObject rspHeader = new JSONObject(rspHeaderStr);
                    int ErrNo = rspHeader.getInt("ErrNo");
                    // Any ErrNo other than 200 skips straight to the badge check.
                    if(ErrNo == 200){
                        String rspJsonStr = json.getString("RspJson");
                        JSONObject rspJson = new JSONObject(rspJsonStr);
                        String Snapshot = rspJson.getString("Snapshot");
                        boolean MoreMsg = rspJson.getBoolean("MoreMsg");
                        // A reply without MsgList stores no new snapshot.
                        if(rspJson.has("MsgList")) {
                            JSONArray MsgList = rspJson.getJSONArray("MsgList");
                            // Work happens only when the snapshot changed and the list has
                            // entries. For example, sending "a" and getting back "a" with two
                            // messages processes nothing. A null stored snapshot never equals the
                            // reply's value, so on the first sync its list is processed.
                            if(!Snapshot.equals(shapShot)&&MsgList.length()>0) {

                                // The snapshot is saved before the loop, so the next sync sends it
                                // even if parsing a message below throws.
                                UserInfoManager.setRemindMsgSnapshot(Snapshot);
                                for(int i=0;i<MsgList.length();i++){
                                    JSONObject tempJson = (JSONObject)MsgList.get(i);
                                    int Time = tempJson.getInt("Time");
                                    int MessageType = tempJson.getInt("MessageType");
                                    long No = tempJson.getLong("No");
                                    // Only MessageType 3 is handled; any other type is passed
                                    // over.
                                    switch (MessageType){
                                        case 3:
                                            String remind_msg = tempJson.getString("RemindMsg");
                                            JSONObject remindMsgJson = new JSONObject(remind_msg);
                                            int remindMsgType = remindMsgJson.getInt("RemindMsgType");
                                            // Unknown remind types do nothing. Of the handled
                                            // ones, only type 8 produces a RemindMsg row; the
                                            // others only set a badge flag.
                                            switch (remindMsgType){
                                                case 4:
                                                    // 主播等级
                                                    String anchorLevelResult = remindMsgJson.getString("AnchorManLevelMsg");
                                                    if(!TextUtils.isEmpty(anchorLevelResult)){
                                                        STAnchorManLevelMsg anchorLevelMsg = GsonUtil.json2Bean(anchorLevelResult, STAnchorManLevelMsg.class);
                                                        String msg = "恭喜您升级为Lv" + anchorLevelMsg.getLevel() +"等级";
                                                        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                    }

                                                    break;
                                                case 8:
                                                    // 系统消息
                                                    String systemMsgResult = remindMsgJson.getString("SystemMsg");
                                                    if(!TextUtils.isEmpty(systemMsgResult)){
                                                        STSystemMsg systemMsg = GsonUtil.json2Bean(systemMsgResult,STSystemMsg.class);
                                                        //如果有url 就赋值
                                                        if(!TextUtils.isEmpty(systemMsg.getHref())){
                                                            String desc;
                                                            //如果desc为空，赋值为空字符串
                                                            if(systemMsg.getText()!=null) {
                                                                desc = systemMsg.getText();
                                                            }else{
                                                                desc = "";
                                                            }
                                                            // Arguments in order: No, Time, no alert, the raw
                                                            // SystemMsg JSON, the content, no url, IsNew true,
                                                            // has_read false, and remind type 8.
                                                            saveToDataBase(No,Time,null,systemMsgResult,desc+systemMsg.getHref(),null,true,false,8);
                                                        }else{
                                                            saveToDataBase(No,Time,null,systemMsgResult,systemMsg.getText(),null,true,false,8);
                                                        }
                                                    }
                                                    // Set even when the SystemMsg payload is empty. The
                                                    // other cases set their flag only when the payload
                                                    // is non-empty.
                                                    PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                    break;
                                                case 9:
                                                    // 关系消息
                                                    String relationResult = remindMsgJson.getString("RelationMsg");
                                                    if(!TextUtils.isEmpty(relationResult)){
                                                        STRelationMsg msg = GsonUtil.json2Bean(relationResult,STRelationMsg.class);
                                                        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                    }
                                                    break;
                                                case 13:
                                                    // 简单消息
                                                    String simpleRemindMsgResult = remindMsgJson.getString("SimpleRemindMsg");
                                                    if(!TextUtils.isEmpty(simpleRemindMsgResult)){
                                                        STSimpleRemindMsg simpleRemindMsg = GsonUtil.json2Bean(simpleRemindMsgResult,STSimpleRemindMsg.class);
                                                        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                    }
                                                    break;
                                                case 14:
                                                    // 关注发起的开播提醒消息
                                                    String startLiveRemindMsgResult = remindMsgJson.getString("StartLiveRemindMsg");
                                                    if(!TextUtils.isEmpty(startLiveRemindMsgResult)){
                                                        STStartLiveRemindMsg startLiveRemindMsg = GsonUtil.json2Bean(startLiveRemindMsgResult,STStartLiveRemindMsg.class);
                                                        String text = "您关注的"+startLiveRemindMsg.getName()+"开播了，赶快去围观吧!";
                                                        // The start-live reminder is the only case that sets
                                                        // LivingMessage; all the others set SystemMessage.
                                                        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "LivingMessage", true);
                                                    }
                                                    break;
                                            }
                                            break;
                                    }
                                }
                                // Saved once after the loop. The list holds only the type 8 rows
                                // from this batch and may be empty.
                                RemindMsgCacheApi.saveRemindMsgList(remindMsgs,true);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a successful parse and after a JSONException alike.
                checkLivingOrSystemMessage();
            }
        });
    }

    /**
     * 实现查看直播通知
     */
    @Override
    public void jumpToLiveMessage() {
       mView.jumpToLiveMessage();
    }

    /**
     * 实现查看系统消息
     */
    @Override
    public void jumpToSystemMesage() {
        mView.jumpToSystemMesage();
    }

    @Override
    public void saveSystemMessage() {

    }

    /**
     * Builds one RemindMsg and appends it to remindMsgs, so remindMsgs must already exist. A null
     * alert or url is not passed to its setter, leaving the RemindMsg's own value. Content and
     * remind_json are set even when null.
     */
    public void saveToDataBase(Long No, Integer Time, String alert,
                                       String remindJson, String content,
                                       String url, Boolean IsNew, Boolean has_read, Integer remindType) {
        RemindMsg remindMsg = new RemindMsg();
        remindMsg.setNo(No);
        remindMsg.setTime(Time);
        if(null!=alert) {
            remindMsg.setAlert(alert);
        }
        remindMsg.setRemind_json(remindJson);
        remindMsg.setContent(content);
        if(null!=url) {
            remindMsg.setUrl(url);
        }
        remindMsg.setIs_new(IsNew);
        remindMsg.setHas_read(has_read);
        remindMsg.setRemind_type(remindType);
        remindMsgs.add(remindMsg);
    }

}
