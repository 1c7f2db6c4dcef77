/*
 * Central registry for ten greenDAO DAOs that share one SQLite database at schema version 1. It
 * creates or drops all their tables, registers each DAO class so the base class can build its
 * config map, and opens DaoSession objects over that map. OpenHelper ties table creation to
 * SQLiteOpenHelper.onCreate, and DevOpenHelper handles a version change by dropping and recreating
 * every table.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when the stored one is lower, so raising it triggers the upgrade path.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A table added to the schema has to be listed here, in dropAllTables and in the
        // constructor, or it will be missing from creation, upgrades or sessions.
        UserInfoDao.createTable(db, ifNotExists);
        PushMsgConfigDao.createTable(db, ifNotExists);
        PushMsgDao.createTable(db, ifNotExists);
        GiftItemDao.createTable(db, ifNotExists);
        RemindMsgDao.createTable(db, ifNotExists);
        ChatRoomRuleMsgDao.createTable(db, ifNotExists);
        StartPageInfoDao.createTable(db, ifNotExists);
        UserBlackListInfoDao.createTable(db, ifNotExists);
        STBannerInfoDao.createTable(db, ifNotExists);
        ConversationMsgUnreadDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
        PushMsgConfigDao.dropTable(db, ifExists);
        PushMsgDao.dropTable(db, ifExists);
        GiftItemDao.dropTable(db, ifExists);
        RemindMsgDao.dropTable(db, ifExists);
        ChatRoomRuleMsgDao.dropTable(db, ifExists);
        StartPageInfoDao.dropTable(db, ifExists);
        UserBlackListInfoDao.dropTable(db, ifExists);
        STBannerInfoDao.dropTable(db, ifExists);
        ConversationMsgUnreadDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract, so subclasses must supply onUpgrade, which SQLiteOpenHelper requires.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only on a database that has no schema
            // yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row in all ten tables is lost here; the old and new version numbers are
            // ignored.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(PushMsgConfigDao.class);
        registerDaoClass(PushMsgDao.class);
        registerDaoClass(GiftItemDao.class);
        registerDaoClass(RemindMsgDao.class);
        registerDaoClass(ChatRoomRuleMsgDao.class);
        registerDaoClass(StartPageInfoDao.class);
        registerDaoClass(UserBlackListInfoDao.class);
        registerDaoClass(STBannerInfoDao.class);
        registerDaoClass(ConversationMsgUnreadDao.class);
    }

    public DaoSession newSession() {
        // The default session uses Session identity scope; both overloads share this master's db
        // and config map.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
