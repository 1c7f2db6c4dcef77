/*
 * Fetches the latest messages for the current user id through PrivateLetterApi and hands them to
 * the view as RemindMsg objects. getRemindMsg takes each message's text content and parses it from
 * JSON into a RemindMsg. Non-text messages are skipped. onRefreshData and the failure callback do
 * nothing.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.SystemorLiveMessageContract;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.callback.IResultTypeCallback;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemorLiveMessagePresenter implements SystemorLiveMessageContract.Presenter {
    private SystemorLiveMessageContract.View mView;
    private Context mContext;
    public static final String TAG = "SystemorLiveMessagePresenter";
    public SystemorLiveMessagePresenter(SystemorLiveMessageContract.View view, Context context){
        mView = view;
        mContext = context;
    }

    @Override
    public void onRefreshData() {
    }

    @Override
    public void doQuerySystemMessageListAction() {
        // The user id is sent as a string, and UserInfoManager.getUserInfo() must return a user
        // here because its result is dereferenced directly.
        PrivateLetterApi.getLatestMessages(3, String.valueOf(UserInfoManager.getUserInfo().getUserId()), 20, new IResultTypeCallback<List<ImMessage>>() {
            @Override
            public void onSuccess(List<ImMessage> results) {
                LogUtil.d(TAG,"remindMsg = " + results.size());
                List<RemindMsg> list = new ArrayList<>();
                // Messages that give null are skipped. The view gets the same growing list after
                // each added message, so three convertible messages mean three setRecyclerViewData
                // calls, the last with all three; if none convert, the view is never called.
                for (ImMessage imMessage : results) {
                    RemindMsg remindMsg = getRemindMsg(imMessage.getRongImMessage());
                    if (remindMsg == null) {
                        continue;
                    }
                    LogUtil.d(TAG,"remindMsg = " + remindMsg.toString());
                    list.add(remindMsg);
                    mView.setRecyclerViewData(list);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
            }
        });
    }

    /**
     * Returns null unless the content is a TextMessage; otherwise the message text is parsed as
     * JSON into a RemindMsg by GsonUtil.json2Bean.
     */
    private RemindMsg getRemindMsg(Message msg) {
        RemindMsg remindMsg = null;
        MessageContent content = msg.getContent();
        if (content instanceof TextMessage) {
            String result = ((TextMessage) content).getContent();
            Gson gson = new Gson();
            remindMsg = GsonUtil.json2Bean(result, RemindMsg.class);
        }
        return remindMsg;
    }
}
