/*
 * Maps PushMsgConfig objects to the two-column PUSH_MSG_CONFIG table through greenDAO's
 * AbstractDao. The table is keyed by the int OpenId and stores the boolean Enable as an INTEGER.
 * bindValues and readEntity convert between the Java boolean and 1 or 0, and the key moves between
 * int and Long in getKey, readKey and updateKeyAfterInsert.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.PushMsgConfig;

/**
 * DAO for table "PUSH_MSG_CONFIG".
*/
public class PushMsgConfigDao extends AbstractDao<PushMsgConfig, Long> {

    public static final String TABLENAME = "PUSH_MSG_CONFIG";

    public static class Properties {
        /**
         * OpenId, at ordinal 0, is the primary key; Enable, at ordinal 1, is the only other
         * column.
         */
        public final static Property OpenId = new Property(0, int.class, "OpenId", true, "OPEN_ID");
        public final static Property Enable = new Property(1, boolean.class, "Enable", false, "ENABLE");
    }

    public PushMsgConfigDao(DaoConfig config) {
        super(config);
    }

    public PushMsgConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MSG_CONFIG\" (" + //
                "\"OPEN_ID\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: OpenId
                "\"ENABLE\" INTEGER NOT NULL);");  // 1: Enable
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MSG_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMsgConfig entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOpenId());
        // SQLite has no boolean type, so true is stored as 1L and false as 0L.
        stmt.bindLong(2, entity.getEnable() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(PushMsgConfig entity) {
        if (entity != null) {
            // A null entity gives a null key; otherwise the int OpenId widens to Long, so 42
            // becomes 42L.
            return (long) entity.getOpenId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public PushMsgConfig readEntity(Cursor cursor, int offset) {
        PushMsgConfig entity = new PushMsgConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMsgConfig entity, int offset) {
        entity.setOpenId(cursor.getInt(offset + 0));
        // Reading uses != 0, so any non-zero value, such as 2, reads back as true, and only a
        // stored 0 reads as false.
        entity.setEnable(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(PushMsgConfig entity, long rowId) {
        // With OPEN_ID as INTEGER PRIMARY KEY, the insert's row id equals that column; narrowing
        // to int leaves ids within int range unchanged.
        entity.setOpenId((int) rowId);
        return rowId;
    }

}
