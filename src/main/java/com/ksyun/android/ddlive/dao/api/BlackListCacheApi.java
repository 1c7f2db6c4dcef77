/*
 * Blacklist cache on top of OrmPersistManager: reads, saves, checks and removes UserBlackListInfo
 * rows keyed by openId.
 */
package com.ksyun.android.ddlive.dao.api;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.dao.OrmPersistManager;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.util.List;

/**
 * 当前用户黑名单的本地缓存，以被拉黑用户的openId为主键
 */
public class BlackListCacheApi {

    private static OrmPersistManager orm() {
        return OrmPersistManager.getInstance(KsyunLiveClient.sApplicationContext);
    }

    public static List<UserBlackListInfo> getUserBlackList() {
        return orm().readObjects(UserBlackListInfo.class);
    }

    /**
     * An entry whose openId is already stored replaces the old row; a null or empty list writes
     * nothing.
     */
    public static void saveUserBlackList(List<UserBlackListInfo> list) {
        orm().saveObjects(list);
    }

    public static void addUserInBlackList(UserBlackListInfo info) {
        orm().saveObject(info);
    }

    public static boolean isInUserBlackList(long openId) {
        return orm().query(UserBlackListInfo.class, openId) != null;
    }

    public static void removeUserInBlackListIfExist(long openId) {
        // The entity is loaded first because delete takes the object; a missing entry is skipped.
        UserBlackListInfo info = orm().query(UserBlackListInfo.class, openId);
        if (info != null) {
            orm().delete(info);
        }
    }

    public static void deleteAllUserBlackList() {
        orm().deleteAllObject(UserBlackListInfo.class);
    }
}
