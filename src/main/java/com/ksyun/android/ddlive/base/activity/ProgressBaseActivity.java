/*
 * Base for activities that react to incoming private messages. The main-thread EventPrivateMsg
 * subscriber passes a message to onPrivateMsgrArrival only when its conversation type is private
 * and its sender id is not "1". Every other message is ignored.
 */
package com.ksyun.android.ddlive.base.activity;

import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.util.ImConstants;
import com.telvirel.improvider.util.ImUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私信页面的基类：收到的单聊私信（系统账号"1"发的除外）交给onPrivateMsgrArrival
 */
public abstract class ProgressBaseActivity extends BaseNetActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventPrivateMsg privateMsg) {
        ImMessage message = privateMsg.getMessage();
        // Both conditions must hold: a private conversation from sender "1" is filtered out, and
        // so is a non-private one from anyone.
        if (ImUtil.getImConversationTypeFromImMessage(message) == ImConstants.IM_CONVERSATION_TYPE_PRIVATE
                && !"1".equals(ImUtil.getSenderUserIdFromImMessage(message))) {
            onPrivateMsgrArrival(message);
        }
    }

    /**
     * Runs on the main thread, once for each message that passes the filter.
     */
    public abstract void onPrivateMsgrArrival(ImMessage message);
}
