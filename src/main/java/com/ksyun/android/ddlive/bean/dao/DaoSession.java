package com.ksyun.android.ddlive.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.ConversationMsgUnread;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.PushMsg;
import com.ksyun.android.ddlive.bean.business.PushMsgConfig;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Configs are kept as fields so clear() can reach each identity scope.
     */
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig pushMsgConfigDaoConfig;
    private final DaoConfig pushMsgDaoConfig;
    private final DaoConfig giftItemDaoConfig;
    private final DaoConfig remindMsgDaoConfig;
    private final DaoConfig chatRoomRuleMsgDaoConfig;
    private final DaoConfig startPageInfoDaoConfig;
    private final DaoConfig userBlackListInfoDaoConfig;
    private final DaoConfig sTBannerInfoDaoConfig;
    private final DaoConfig conversationMsgUnreadDaoConfig;

    private final UserInfoDao userInfoDao;
    private final PushMsgConfigDao pushMsgConfigDao;
    private final PushMsgDao pushMsgDao;
    private final GiftItemDao giftItemDao;
    private final RemindMsgDao remindMsgDao;
    private final ChatRoomRuleMsgDao chatRoomRuleMsgDao;
    private final StartPageInfoDao startPageInfoDao;
    private final UserBlackListInfoDao userBlackListInfoDao;
    private final STBannerInfoDao sTBannerInfoDao;
    private final ConversationMsgUnreadDao conversationMsgUnreadDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned so this session gets its own identity scope. Otherwise cached
        // entities would be shared with every other session built from the same map. Every one of
        // these ten DAO classes must be present in the map, or get returns null and clone throws.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        // type decides whether loaded entities are cached per session (Session) or not cached at
        // all (None). It must be set before the DAO below is built with this config.
        userInfoDaoConfig.initIdentityScope(type);

        pushMsgConfigDaoConfig = daoConfigMap.get(PushMsgConfigDao.class).clone();
        pushMsgConfigDaoConfig.initIdentityScope(type);

        pushMsgDaoConfig = daoConfigMap.get(PushMsgDao.class).clone();
        pushMsgDaoConfig.initIdentityScope(type);

        giftItemDaoConfig = daoConfigMap.get(GiftItemDao.class).clone();
        giftItemDaoConfig.initIdentityScope(type);

        remindMsgDaoConfig = daoConfigMap.get(RemindMsgDao.class).clone();
        remindMsgDaoConfig.initIdentityScope(type);

        chatRoomRuleMsgDaoConfig = daoConfigMap.get(ChatRoomRuleMsgDao.class).clone();
        chatRoomRuleMsgDaoConfig.initIdentityScope(type);

        startPageInfoDaoConfig = daoConfigMap.get(StartPageInfoDao.class).clone();
        startPageInfoDaoConfig.initIdentityScope(type);

        userBlackListInfoDaoConfig = daoConfigMap.get(UserBlackListInfoDao.class).clone();
        userBlackListInfoDaoConfig.initIdentityScope(type);

        sTBannerInfoDaoConfig = daoConfigMap.get(STBannerInfoDao.class).clone();
        sTBannerInfoDaoConfig.initIdentityScope(type);

        conversationMsgUnreadDaoConfig = daoConfigMap.get(ConversationMsgUnreadDao.class).clone();
        conversationMsgUnreadDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope. Each one is given this
        // session so it can reach the session's other DAOs.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        pushMsgConfigDao = new PushMsgConfigDao(pushMsgConfigDaoConfig, this);
        pushMsgDao = new PushMsgDao(pushMsgDaoConfig, this);
        giftItemDao = new GiftItemDao(giftItemDaoConfig, this);
        remindMsgDao = new RemindMsgDao(remindMsgDaoConfig, this);
        chatRoomRuleMsgDao = new ChatRoomRuleMsgDao(chatRoomRuleMsgDaoConfig, this);
        startPageInfoDao = new StartPageInfoDao(startPageInfoDaoConfig, this);
        userBlackListInfoDao = new UserBlackListInfoDao(userBlackListInfoDaoConfig, this);
        sTBannerInfoDao = new STBannerInfoDao(sTBannerInfoDaoConfig, this);
        conversationMsgUnreadDao = new ConversationMsgUnreadDao(conversationMsgUnreadDaoConfig, this);

        // Maps each entity class to its DAO. The generic session methods such as insert, update,
        // delete and load find the DAO by the entity's class, so a class left out here fails in
        // those calls.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(PushMsgConfig.class, pushMsgConfigDao);
        registerDao(PushMsg.class, pushMsgDao);
        registerDao(GiftItem.class, giftItemDao);
        registerDao(RemindMsg.class, remindMsgDao);
        registerDao(ChatRoomRuleMsg.class, chatRoomRuleMsgDao);
        registerDao(StartPageInfo.class, startPageInfoDao);
        registerDao(UserBlackListInfo.class, userBlackListInfoDao);
        registerDao(STBannerInfo.class, sTBannerInfoDao);
        registerDao(ConversationMsgUnread.class, conversationMsgUnreadDao);
    }
    
    /**
     * Empties every identity scope so later loads build fresh objects from the database. No rows
     * are changed.
     */
    public void clear() {
        userInfoDaoConfig.getIdentityScope().clear();
        pushMsgConfigDaoConfig.getIdentityScope().clear();
        pushMsgDaoConfig.getIdentityScope().clear();
        giftItemDaoConfig.getIdentityScope().clear();
        remindMsgDaoConfig.getIdentityScope().clear();
        chatRoomRuleMsgDaoConfig.getIdentityScope().clear();
        startPageInfoDaoConfig.getIdentityScope().clear();
        userBlackListInfoDaoConfig.getIdentityScope().clear();
        sTBannerInfoDaoConfig.getIdentityScope().clear();
        conversationMsgUnreadDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO instance created in the constructor.
     */
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public PushMsgConfigDao getPushMsgConfigDao() {
        return pushMsgConfigDao;
    }

    public PushMsgDao getPushMsgDao() {
        return pushMsgDao;
    }

    public GiftItemDao getGiftItemDao() {
        return giftItemDao;
    }

    public RemindMsgDao getRemindMsgDao() {
        return remindMsgDao;
    }

    public ChatRoomRuleMsgDao getChatRoomRuleMsgDao() {
        return chatRoomRuleMsgDao;
    }

    public StartPageInfoDao getStartPageInfoDao() {
        return startPageInfoDao;
    }

    public UserBlackListInfoDao getUserBlackListInfoDao() {
        return userBlackListInfoDao;
    }

    public STBannerInfoDao getSTBannerInfoDao() {
        return sTBannerInfoDao;
    }

    public ConversationMsgUnreadDao getConversationMsgUnreadDao() {
        return conversationMsgUnreadDao;
    }

}
