/*
 * Rule message cache: saving either replaces or extends the stored rows, and reading returns every
 * stored row.
 */
package com.ksyun.android.ddlive.dao.api;

import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.util.List;

/**
 * 直播间公告规则消息的本地缓存
 */
public class ChatRoomRuleMsgCacheApi {

    /**
     * @param append false 时先清空已存的规则，只留下这次的列表
     */
    public static void saveChatRoomRuleMsgList(List<ChatRoomRuleMsg> list, boolean append) {
        OrmPersistManager orm = OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext);
        if (!append) {
            // Old rows are deleted before the new ones are written, so the table ends up holding
            // exactly this list; a null list then leaves it empty.
            orm.deleteAllObject(ChatRoomRuleMsg.class);
        }
        orm.saveObjects(list);
    }

    public static List<ChatRoomRuleMsg> getChatRoomRuleMsgList() {
        return OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext).readObjects(ChatRoomRuleMsg.class);
    }
}
