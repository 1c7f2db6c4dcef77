/*
 * Single entry point to the greenDAO database: one lazily created instance holds the open
 * SQLiteDatabase and a DaoSession, and every save, read, query and delete goes through that
 * session by entity class. The cache APIs reach it with the application context, and changeAccount
 * wipes the per-account tables while leaving the others.
 */
package com.ksyun.android.ddlive.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ksyun.android.ddlive.bean.business.ConversationMsgUnread;
import com.ksyun.android.ddlive.bean.business.PushMsg;
import com.ksyun.android.ddlive.bean.business.PushMsgConfig;
import com.ksyun.android.ddlive.bean.business.RemindMsg;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.DaoMaster;
import com.ksyun.android.ddlive.bean.dao.DaoSession;
import com.ksyun.android.ddlive.log.KsyLog;

import java.util.List;

/**
 * 本地数据库(greenDAO)的统一入口：按实体类读写、删除
 */
public class OrmPersistManager {
    private static final String TAG = "OrmPersistManager";
    private static final String DB_NAME = "ksyun_live.db";

    private static OrmPersistManager sInstance;

    private final SQLiteDatabase mDb;
    private final DaoSession mDaoSession;

    private OrmPersistManager(Context context) {
        // The application context keeps the singleton from holding an Activity;
        // getWritableDatabase opens the file and creates it on first use.
        mDb = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null).getWritableDatabase();
        mDaoSession = new DaoMaster(mDb).newSession();
    }

    /** 数据库被关闭后再次取用时重新打开 */
    public static synchronized OrmPersistManager getInstance(Context context) {
        // A new instance is built on first use and also when the previous database has been
        // closed, so callers get an open session.
        if (sInstance == null || !sInstance.mDb.isOpen()) {
            sInstance = new OrmPersistManager(context);
        }
        return sInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /** 插入，主键相同则替换 */
    public <T> void saveObject(T object) {
        mDaoSession.insertOrReplace(object);
    }

    public <T> void saveObjects(final List<T> objects) {
        // A null or empty list does nothing, so no empty transaction is started.
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // All rows are written in one transaction instead of one per row, and an entity whose key
        // already exists replaces the old row.
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (T object : objects) {
                    mDaoSession.insertOrReplace(object);
                }
            }
        });
    }

    public <T> List<T> readObjects(Class<T> clazz) {
        return mDaoSession.loadAll(clazz);
    }

    public <T> T query(Class<T> clazz, long key) {
        // Returns null when no row has that key; the cache APIs rely on this for their existence
        // checks.
        return mDaoSession.load(clazz, key);
    }

    public <T> void delete(T object) {
        mDaoSession.delete(object);
    }

    public <T> void deleteAllObject(Class<T> clazz) {
        mDaoSession.deleteAll(clazz);
    }

    /**
     * 切换账号：清除上一个账号的本地数据（用户、黑名单、提醒、推送、未读记录），启动页、banner、礼物等公共数据保留
     */
    public void changeAccount() {
        KsyLog.d(TAG, "changeAccount");
        deleteAllObject(UserInfo.class);
        deleteAllObject(UserBlackListInfo.class);
        deleteAllObject(RemindMsg.class);
        deleteAllObject(PushMsg.class);
        deleteAllObject(PushMsgConfig.class);
        deleteAllObject(ConversationMsgUnread.class);
        // Clears the session's cached entities so objects loaded before the deletes are not handed
        // back afterwards.
        mDaoSession.clear();
    }
}
