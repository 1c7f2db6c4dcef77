/*
 * Maps ChatRoomRuleMsg objects to the CHAT_ROOM_RULE_MSG table through greenDAO's AbstractDao.
 * Properties gives each field its column and ordinal, bindValues writes an entity into a prepared
 * statement, and readEntity and readKey rebuild objects and keys from a cursor row. The ordinals 0
 * to 4 must match the column order in createTable, the bind indices 1 to 5 and the cursor offsets
 * 0 to 4; changing one without the others shifts values into the wrong columns.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;

/**
 * DAO for table "CHAT_ROOM_RULE_MSG".
*/
public class ChatRoomRuleMsgDao extends AbstractDao<ChatRoomRuleMsg, Long> {

    public static final String TABLENAME = "CHAT_ROOM_RULE_MSG";

    /**
     * Each Property gives its ordinal, Java type, field name, whether it is the primary key, and
     * column name; No is the only key.
     */
    public static class Properties {
        public final static Property No = new Property(0, long.class, "No", true, "NO");
        public final static Property Type = new Property(1, int.class, "Type", false, "TYPE");
        public final static Property Time = new Property(2, int.class, "Time", false, "TIME");
        public final static Property Content = new Property(3, String.class, "Content", false, "CONTENT");
        public final static Property Href = new Property(4, String.class, "Href", false, "HREF");
    }

    public ChatRoomRuleMsgDao(DaoConfig config) {
        super(config);
    }

    public ChatRoomRuleMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ROOM_RULE_MSG\" (" + //
                "\"NO\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: No
                "\"TYPE\" INTEGER NOT NULL," +  // 1: Type
                "\"TIME\" INTEGER NOT NULL," +  // 2: Time
                "\"CONTENT\" TEXT," +  // 3: Content
                "\"HREF\" TEXT);");  // 4: Href
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ROOM_RULE_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoomRuleMsg entity) {
        // Clearing first matters because a null Content or Href is skipped below; without it, a
        // reused statement would keep the previous entity's string bound at that index.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNo());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTime());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(ChatRoomRuleMsg entity) {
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
    public ChatRoomRuleMsg readEntity(Cursor cursor, int offset) {
        ChatRoomRuleMsg entity = new ChatRoomRuleMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatRoomRuleMsg entity, int offset) {
        entity.setNo(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTime(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHref(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(ChatRoomRuleMsg entity, long rowId) {
        // NO is declared INTEGER PRIMARY KEY, so SQLite's row id is that column, and the insert's
        // row id is written back into the long No without narrowing.
        entity.setNo(rowId);
        return rowId;
    }

}
