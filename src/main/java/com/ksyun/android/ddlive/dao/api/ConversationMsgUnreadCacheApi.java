/*
 * Unread-sequence cache: saveItem inserts or replaces one row by its key, and getItems loads every
 * stored row, both through OrmPersistManager.
 */
package com.ksyun.android.ddlive.dao.api;

import com.ksyun.android.ddlive.bean.business.ConversationMsgUnread;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.util.List;

/**
 * 各会话客户端最大未读序列号的本地缓存，以对方账户id为主键
 */
public class ConversationMsgUnreadCacheApi {

    public static void saveItem(ConversationMsgUnread item) {
        // Saving an item whose key already exists overwrites it, so each key keeps one row.
        OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).saveObject(item);
    }

    public static List<ConversationMsgUnread> getItems() {
        return OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).readObjects(ConversationMsgUnread.class);
    }
}
