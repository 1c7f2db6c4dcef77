/*
 * Fetches the current user's new remind messages for the main page, turns the recognised kinds
 * into RemindMsg records and caches them, and forwards tab and message navigation straight to the
 * view. getSyncMessage first clears the SystemMessage and LivingMessage preference flags and then
 * sends the stored snapshot. The response is used only when its header ErrNo is 200, the returned
 * snapshot differs from the one sent, and MsgList has at least one entry. In that case the view
 * shows its shock point, the new snapshot is stored, each message goes through saveToDataBase into
 * the shared remindMsgs list, and the whole list goes to RemindMsgCacheApi in one call. Each
 * processed message sets the flag for its kind back to true.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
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
import com.ksyun.android.ddlive.ui.mainpage.contract.TabMainFragmentContract;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMainFragmentPresenter implements TabMainFragmentContract.Presenter {
    private Context mContext;
    private TabMainFragmentContract.View mView;
    private HomePageApi mIHomePageApi;
    private ArrayList<RemindMsg> remindMsgs;

    public TabMainFragmentPresenter(TabMainFragmentContract.View view, Context context
            , HomePageApi IHomePageApi) {
        this.mView = view;
        this.mContext = context;
        this.mIHomePageApi = IHomePageApi;
    }

    /**
     * The jump methods hold no logic; each forwards to the view method of the same name.
     */
    @Override
    public void jumpToRecommendFragment() {
        mView.jumpToRecommendFragment();
    }

    @Override
    public void jumpToNewsLiveFragment() {
        mView.jumpToNewsLiveFragment();
    }

    @Override
    public void jumpToFollowFragment() {
        mView.jumpToFollowFragment();
    }

    @Override
    public void jumpToMessage() {
        mView.jumpToMessage();
    }

    @Override
    public void getSyncMessage() {
        // Both flags are reset before the request. If the request fails, the header is not 200, or
        // the snapshot is unchanged, they stay false until the next sync.
        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", false);
        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "LivingMessage", false);

        // The last stored snapshot goes with the request; a null one is sent as an empty string.
        String shapShot = UserInfoManager.getRemindMsgSnapshot();
        mIHomePageApi.doQuerySyncMessageReq("main_page_tag", 3
                , TextUtils.isEmpty(shapShot) ? "" : shapShot,
                new JsonResponseCallback() {
                    @Override
                    public void onFailure(ApiError error) {
                        //do nothing
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        remindMsgs = new ArrayList<>();
                        JSONObject jsonObject;
                        try {
                            // RspHeader and RspJson arrive as JSON text inside the response and
                            // are each parsed again. A missing key or malformed text throws
                            // JSONException and ends the handler at the catch below.
                            String rspHeader = response.getString("RspHeader");
                            jsonObject = new JSONObject(rspHeader);
                            int errNo = jsonObject.getInt("ErrNo");
                            if (errNo == 200) {
                                String rspJson = response.getString("RspJson");
                                jsonObject = new JSONObject(rspJson);
                                String snapshot = jsonObject.getString("Snapshot");
                                jsonObject.getBoolean("MoreMsg");
                                if (jsonObject.has("MsgList")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("MsgList");
                                    // Nothing is vibrated, stored or cached when the server
                                    // returns the same snapshot that was sent, even if MsgList has
                                    // entries, or when the list is empty.
                                    if (!snapshot.equals(shapShot) && jsonArray.length() > 0) {
                                        //有新消息的情况先震动
                                        mView.showShockPoint();
                                        //存储最新快照，一边下次重用。
                                        UserInfoManager.setRemindMsgSnapshot(snapshot);
                                        //依次转化存入数据库
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each entry must carry Time, MessageType and No; Time
                                            // is read as an int and No as a long. The jsonObject
                                            // variable is reused, first for the entry and then for
                                            // its nested RemindMsg.
                                            jsonObject = (JSONObject) jsonArray.get(i);
                                            Integer time = jsonObject.getInt("Time");
                                            Integer messageType = jsonObject.getInt("MessageType");
                                            Long no = jsonObject.getLong("No");
                                            // Only MessageType 3 is handled; entries of any other
                                            // type are skipped without being stored.
                                            switch (messageType) {
                                                case 3: {
                                                    String remindMsg = jsonObject.getString("RemindMsg");
                                                    jsonObject = new JSONObject(remindMsg);
                                                    int remindMsgType = jsonObject.getInt("RemindMsgType");
                                                    // RemindMsgType picks which nested field holds the
                                                    // message; types other than 9, 4, 13, 14 and 8 are
                                                    // skipped. Each case stores the raw nested JSON as
                                                    // remind_json and the type number as remind_type.
                                                    switch (remindMsgType) {
                                                        case 9: {
                                                            String relationMsg = jsonObject.getString("RelationMsg");
                                                            if (!TextUtils.isEmpty(relationMsg)) {
                                                                STRelationMsg stRelationMsg = GsonUtil.json2Bean(relationMsg, STRelationMsg.class);
                                                                // The content is the sender's name followed by a
                                                                // fixed followed-you phrase.
                                                                String content = stRelationMsg.getName() + "关注了你。";
                                                                saveToDataBase(no, time, null
                                                                        , relationMsg, content, null, true, false, 9);
                                                                PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                            }
                                                        }
                                                        break;
                                                        case 4: {
                                                            String anchorManLevelMsg = jsonObject.getString("AnchorManLevelMsg");
                                                            if (!TextUtils.isEmpty(anchorManLevelMsg)) {
                                                                STAnchorManLevelMsg stAnchorManLevelMsg = GsonUtil.json2Bean(anchorManLevelMsg, STAnchorManLevelMsg.class);
                                                                // For a level of 5 this puts Lv5 inside the fixed
                                                                // congratulation phrase.
                                                                String content = "恭喜您升级为Lv" + stAnchorManLevelMsg.getLevel() + "等级";
                                                                saveToDataBase(no, time, null
                                                                        , anchorManLevelMsg, content, null, true, false, 4);
                                                                PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                            }
                                                        }
                                                        break;
                                                        case 13: {
                                                            String simpleRemindMsg = jsonObject.getString("SimpleRemindMsg");
                                                            if (!TextUtils.isEmpty(simpleRemindMsg)) {
                                                                STSimpleRemindMsg stSimpleRemindMsg = GsonUtil.json2Bean(simpleRemindMsg, STSimpleRemindMsg.class);
                                                                saveToDataBase(no, time, null
                                                                        , simpleRemindMsg, stSimpleRemindMsg.getContent(), null, true, false, 13);
                                                                PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                            }
                                                        }
                                                        break;
                                                        case 14: {
                                                            String startLiveRemindMsg = jsonObject.getString("StartLiveRemindMsg");
                                                            if (!TextUtils.isEmpty(startLiveRemindMsg)) {
                                                                STStartLiveRemindMsg stStartLiveRemindMsg = GsonUtil.json2Bean(startLiveRemindMsg, STStartLiveRemindMsg.class);
                                                                // Only this kind keeps an image URL, and it raises
                                                                // LivingMessage rather than SystemMessage.
                                                                String content = "您关注的" + stStartLiveRemindMsg.getName() + "开播了，赶快去围观吧!";
                                                                saveToDataBase(no, time, null
                                                                        , startLiveRemindMsg, content, stStartLiveRemindMsg.getImageUrl(), true, false, 14);
                                                                PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "LivingMessage", true);
                                                            }
                                                        }
                                                        break;
                                                        case 8: {
                                                            String systemMsg = jsonObject.getString("SystemMsg");
                                                            if (!TextUtils.isEmpty(systemMsg)) {
                                                                STSystemMsg stSystemMsg = GsonUtil.json2Bean(systemMsg, STSystemMsg.class);
                                                                // With a Href, the content is the title followed
                                                                // directly by the link, and a null title counts as
                                                                // empty so only the link remains. Without one, the
                                                                // content is the plain Text.
                                                                if (!TextUtils.isEmpty(stSystemMsg.getHref())) {
                                                                    String title = stSystemMsg.getTitle() != null ? stSystemMsg.getTitle() : "";
                                                                    saveToDataBase(no, time, null
                                                                            , systemMsg, title + stSystemMsg.getHref(), null, true, false, 8);
                                                                } else {
                                                                    saveToDataBase(no, time, null
                                                                            , systemMsg, stSystemMsg.getText(), null, true, false, 8);
                                                                }
                                                            }
                                                            // Unlike the other cases, this flag is set even when
                                                            // SystemMsg is empty and nothing was stored.
                                                            PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "SystemMessage", true);
                                                        }
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        // The list is written in one batch after the loop, so
                                        // until here saveToDataBase only collects records and
                                        // nothing reaches the cache.
                                        RemindMsgCacheApi.saveRemindMsgList(remindMsgs, true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException at any message skips the batch save, although the
                            // shock point and the new snapshot have already been set by then.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 构建消息并加入待存入数据库的列表
     */
    public void saveToDataBase(Long no, Integer time, String alert, String remind_json
            , String content, String url, Boolean is_new, Boolean has_read, Integer remind_type) {
        RemindMsg remindMsg = new RemindMsg();
        remindMsg.setNo(no);
        remindMsg.setTime(time);
        // A null alert or url leaves that field unset rather than writing null; getSyncMessage
        // always passes a null alert.
        if (alert != null) {
            remindMsg.setAlert(alert);
        }
        remindMsg.setRemind_json(remind_json);
        remindMsg.setContent(content);
        if (url != null) {
            remindMsg.setUrl(url);
        }
        remindMsg.setIs_new(is_new);
        remindMsg.setHas_read(has_read);
        remindMsg.setRemind_type(remind_type);
        // Appends to the list created in onSuccess; calling this before any response has arrived
        // would find remindMsgs still null.
        remindMsgs.add(remindMsg);
    }
}
