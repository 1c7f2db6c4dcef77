/*
 * Decides whether push messages are shown. Per-anchor reminder switches are PushMsgConfig rows
 * keyed by openId, written by enable and disable and read as on when absent, while the global
 * toggles come from preferences. checkFollowingNotifyConfig stamps each followed anchor with its
 * switch, and isDisableToShownPushMsg combines both layers.
 */
package com.ksyun.android.ddlive.dao.api;

import android.content.Context;

import com.ksyun.android.ddlive.bean.business.PushMsgConfig;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.List;

/**
 * 推送通知开关：总开关(ToggleFans、ToggleFollow)在偏好设置中，关注的每个主播的开播提醒开关存数据库
 */
public class NotifyCacheApi {

    private static OrmPersistManager orm() {
        return OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext);
    }

    public static void enableFollowingNotify(long openId) {
        saveConfig(openId, true);
    }

    public static void disableFollowingNotify(long openId) {
        saveConfig(openId, false);
    }

    private static void saveConfig(long openId, boolean enable) {
        PushMsgConfig config = new PushMsgConfig();
        // openId is narrowed to int when stored while lookups use the long key, so it must fit in
        // an int.
        config.setOpenId((int) openId);
        config.setEnable(enable);
        // insertOrReplace keeps one row per anchor, so toggling just overwrites the flag.
        orm().saveObject(config);
    }

    /** 没有记录的主播默认开启提醒 */
    private static boolean isFollowingNotifyEnabled(long openId) {
        PushMsgConfig config = orm().query(PushMsgConfig.class, openId);
        return config == null || config.getEnable();
    }

    public static List<RelationLisResponse.AnchorRelationUserInfo> checkFollowingNotifyConfig(
            List<RelationLisResponse.AnchorRelationUserInfo> followingList) {
        // Updates the given entries in place and returns the same list; the list must not be null.
        for (RelationLisResponse.AnchorRelationUserInfo info : followingList) {
            info.setRemind(isFollowingNotifyEnabled(info.getOpenId()));
        }
        return followingList;
    }

    /** 总开关关闭时不显示该类推送 */
    public static boolean isDisableToShownPushMsg(Context context, String toggleKey) {
        return !PreferencesUtil.getBoolean(context, toggleKey, true);
    }

    /** 总开关关闭，或对该主播关闭了提醒时，不显示推送 */
    public static boolean isDisableToShownPushMsg(Context context, long openId, String toggleKey) {
        // Example: with the toggle on and this anchor's row saved with enable false, the first
        // part is false and the second true, so the message is hidden.
        return isDisableToShownPushMsg(context, toggleKey) || !isFollowingNotifyEnabled(openId);
    }
}
