/*
 * Fragment base that receives private IM message events on the main thread and hands new ones to
 * the subclass. A message is passed on only if its id differs from the last id saved in
 * preferences, its conversation type is 1 and its sender id is not "1". Subclasses implement
 * onPrivateMsgrArrival to handle it. The network connect and disconnect hooks are left empty.
 */
package com.ksyun.android.ddlive.base.fragment;

import android.os.Bundle;

import com.ksyun.android.ddlive.eventbus.KsyunEventBus;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.telvirel.improvider.bean.ImMessage;
import com.telvirel.improvider.util.ImUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMsgFragment extends BaseNetFragment {
    private final static String TAG = "BaseMsgFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KsyLog.d(TAG, "SaveMessageToRongYDbUtil BaseMsgFragment oncreate");
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    /**
     * Compares msgId with the single id saved under "msgId" (default 0) and saves msgId when they
     * differ. For example, with 42 stored, msgId 42 gives true and writes nothing, while msgId 43
     * gives false and stores 43. Only the latest id is kept, so an older id that comes back after
     * a different one counts as new.
     */
    public boolean isSameToBefore(long msgId) {
        long privateMsgId = PreferencesUtil.getLong("msgId", 0L);
        boolean isSame = false;
        if (privateMsgId == msgId) {
            isSame = true;
        } else {
            isSame = false;
            PreferencesUtil.putLong("msgId", msgId);
        }

        return isSame;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KsyunEventBus.EventPrivateMsg privateMsg) {
        long msgId = ImUtil.getMsgIdFromImMessage(privateMsg.getMessage());
        KsyLog.d(TAG, "privateMsg = " + msgId);
        int imConType = ImUtil.getImConversationTypeFromImMessage(privateMsg.getMessage());
        String senderId = ImUtil.getSenderUserIdFromImMessage(privateMsg.getMessage());
        // The dedup check runs and saves the id before the type and sender filters, so a message
        // that is filtered out still replaces the stored id.
        if (!isSameToBefore(msgId)) {
            switch (imConType) {
                case 1:
                    if (!"1".equals(senderId)) {
                        onPrivateMsgrArrival(privateMsg.getMessage());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public abstract void onPrivateMsgrArrival(ImMessage privateMsg);

}
