/*
 * Maps PushMsg objects to the four-column PUSH_MSG table through greenDAO's AbstractDao, keyed by
 * the int No. The column order is NO, TYPE, CONTENT, TIME. That same order fixes the Property
 * ordinals, the bind indices 1 to 4 in bindValues and the cursor offsets 0 to 3 in readEntity.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.PushMsg;

/**
 * DAO for table "PUSH_MSG".
*/
public class PushMsgDao extends AbstractDao<PushMsg, Long> {

    public static final String TABLENAME = "PUSH_MSG";

    public static class Properties {
        public final static Property No = new Property(0, int.class, "No", true, "NO");
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "Content", false, "CONTENT");
        public final static Property Time = new Property(3, int.class, "Time", false, "TIME");
    }

    public PushMsgDao(DaoConfig config) {
        super(config);
    }

    public PushMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CONTENT is nullable; NO, TYPE and TIME are NOT NULL, which is why bindValues always
        // binds those three.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MSG\" (" + //
                "\"NO\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: No
                "\"TYPE\" INTEGER NOT NULL," +  // 1: Type
                "\"CONTENT\" TEXT," +  // 2: Content
                "\"TIME\" INTEGER NOT NULL);");  // 3: Time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMsg entity) {
        // Clearing first means a null Content leaves index 3 as NULL instead of the prior entity's
        // text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNo());
        stmt.bindLong(2, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // TIME sits after CONTENT in this table, so it binds at index 4 and is read at offset + 3,
        // unlike its position in ChatRoomRuleMsgDao.
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block in the cursor row, read as a long.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(PushMsg entity) {
        if (entity != null) {
            return (long) entity.getNo();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public PushMsg readEntity(Cursor cursor, int offset) {
        PushMsg entity = new PushMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMsg entity, int offset) {
        entity.setNo(cursor.getInt(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        // CONTENT may be NULL, so isNull is checked before getString.
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(PushMsg entity, long rowId) {
        // NO is an INTEGER PRIMARY KEY, so the row id returned by the insert is that column; it is
        // stored back after narrowing to int.
        entity.setNo((int) rowId);
        return rowId;
    }

}
