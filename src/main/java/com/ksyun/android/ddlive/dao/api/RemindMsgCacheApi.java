/*
 * Reminder message cache on RemindMsgDao: saving replaces or extends the table; the latest-time
 * and mark-read methods split rows into start-live reminders (remind type 14) and all others; the
 * unread count is passed on to PrivateLetterApi.
 */
package com.ksyun.android.ddlive.dao.api;

import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.dao.RemindMsgDao;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.TimeUtil;
import com.telvirel.improvider.callback.IResultTypeCallback;

import java.util.List;

/**
 * 系统消息、开播提醒等提醒消息的本地缓存
 */
public class RemindMsgCacheApi {
    // 与HomePageMessageActivity的MESSAGE_SYSTEM、MESSAGE_LIVE一致
    private static final int MESSAGE_LIVE = 2;
    // 开播提醒的提醒类型
    private static final int REMIND_TYPE_START_LIVE = 14;

    private static RemindMsgDao dao() {
        return OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).getDaoSession().getRemindMsgDao();
    }

    /**
     * @param append false 时先清空已存的提醒消息
     */
    public static void saveRemindMsgList(List<RemindMsg> list, boolean append) {
        if (!append) {
            // deleteAll runs before the insert, so append false leaves only this list; rows with
            // an existing key are replaced.
            dao().deleteAll();
        }
        dao().insertOrReplaceInTx(list);
    }

    /** 该类消息中最新一条的时间，没有消息时为空串 */
    public static String getMsgLatestTime(int type) {
        // Type 2 picks rows with remind type 14 and any other type picks every other row; newest
        // first, with only one row fetched.
        List<RemindMsg> list = (type == MESSAGE_LIVE
                ? dao().queryBuilder().where(RemindMsgDao.Properties.Remind_type.eq(REMIND_TYPE_START_LIVE))
                : dao().queryBuilder().where(RemindMsgDao.Properties.Remind_type.notEq(REMIND_TYPE_START_LIVE)))
                .orderDesc(RemindMsgDao.Properties.Time).limit(1).list();
        // No matching row and a row without a time both give an empty string.
        if (list.isEmpty() || list.get(0).getTime() == null) {
            return "";
        }
        return TimeUtil.formatTime(list.get(0).getTime(), "yyyy-MM-dd HH:mm", false);
    }

    public static void setStartLiveMsgListAllHasReaded() {
        setHasRead(dao().queryBuilder().where(RemindMsgDao.Properties.Remind_type.eq(REMIND_TYPE_START_LIVE)).list());
    }

    public static void setNotStartLiveMsgListAllHasReaded() {
        setHasRead(dao().queryBuilder().where(RemindMsgDao.Properties.Remind_type.notEq(REMIND_TYPE_START_LIVE)).list());
    }

    private static void setHasRead(List<RemindMsg> list) {
        // Sets the flag on the loaded entities, then writes them back in one transaction; an empty
        // selection writes nothing.
        for (RemindMsg msg : list) {
            msg.setHas_read(true);
        }
        dao().updateInTx(list);
    }

    /** 私信等IM会话的未读总数 */
    public static void getAllUnreadMsgNumFromRongY(IResultTypeCallback<Integer> callback) {
        PrivateLetterApi.getTotalUnreadCount(callback);
    }
}
