package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.ConversationMsgUnread;

/**
 * DAO for table "CONVERSATION_MSG_UNREAD".
*/
public class ConversationMsgUnreadDao extends AbstractDao<ConversationMsgUnread, Long> {

    public static final String TABLENAME = "CONVERSATION_MSG_UNREAD";

    /**
     * Properties of entity ConversationMsgUnread.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the cursor positions (offset + ordinal) in readEntity. Only
         * TargetId is flagged as the primary key.
         */
        public final static Property TargetId = new Property(0, Long.class, "TargetId", true, "TARGET_ID");
        public final static Property MaxUnreadNo = new Property(1, Long.class, "MaxUnreadNo", false, "MAX_UNREAD_NO");
        public final static Property Type = new Property(2, Integer.class, "Type", false, "TYPE");
    }


    public ConversationMsgUnreadDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationMsgUnreadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_MSG_UNREAD\" (" + //
                "\"TARGET_ID\" INTEGER PRIMARY KEY ," + // 0: TargetId
                "\"MAX_UNREAD_NO\" INTEGER," + // 1: MaxUnreadNo
                "\"TYPE\" INTEGER);"); // 2: Type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_MSG_UNREAD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationMsgUnread entity) {
        // Clears first because the statement is reused between entities. A null field then stays
        // unbound, which binds SQL NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long TargetId = entity.getTargetId();
        if (TargetId != null) {
            // Bind indexes are 1-based and follow the column order of createTable: 1 TargetId, 2
            // MaxUnreadNo, 3 Type.
            stmt.bindLong(1, TargetId);
        }
 
        Long MaxUnreadNo = entity.getMaxUnreadNo();
        if (MaxUnreadNo != null) {
            stmt.bindLong(2, MaxUnreadNo);
        }
 
        Integer Type = entity.getType();
        if (Type != null) {
            stmt.bindLong(3, Type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets joined queries
        // reuse it. The key is always the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Long getKey(ConversationMsgUnread entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTargetId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public ConversationMsgUnread readEntity(Cursor cursor, int offset) {
        ConversationMsgUnread entity = new ConversationMsgUnread( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // TargetId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // MaxUnreadNo
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // Type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationMsgUnread entity, int offset) {
        entity.setTargetId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxUnreadNo(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConversationMsgUnread entity, long rowId) {
        // TARGET_ID is an INTEGER PRIMARY KEY, so it is SQLite's rowid. The assigned row id is
        // written back into the entity, which fills a TargetId that was null at insert. For
        // example, with 41 as the largest existing key, a null-key insert normally gets 42.
        entity.setTargetId(rowId);
        return rowId;
    }
    
}
