/*
 * Maps RemindMsg objects to and from rows of the REMIND_MSG SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues copies an object's fields
 * into a prepared insert or update statement, and the readEntity pair rebuilds objects from cursor
 * rows. readKey, getKey and updateKeyAfterInsert hand AbstractDao the Long primary key. Four
 * things share one column order and must change together: the Properties ordinals, the CREATE
 * TABLE column list, the bind indexes and the cursor offsets. Every column, the key included, may
 * hold null.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.RemindMsg;

/**
 * DAO for table "REMIND_MSG".
*/
public class RemindMsgDao extends AbstractDao<RemindMsg, Long> {

    /**
     * The same name is quoted again inside the SQL of createTable and dropTable, so a rename has
     * to touch all three places.
     */
    public static final String TABLENAME = "REMIND_MSG";

    /**
     * Each ordinal is the column's 0-based cursor position and is one less than its 1-based bind
     * index; for example, Url has ordinal 5, binds at 6 and reads at offset + 5.
     */
    public static class Properties {
        public final static Property No = new Property(0, Long.class, "No", true, "NO");
        public final static Property Time = new Property(1, Integer.class, "Time", false, "TIME");
        public final static Property Alert = new Property(2, String.class, "Alert", false, "ALERT");
        public final static Property Remind_json = new Property(3, String.class, "Remind_json", false, "REMIND_JSON");
        public final static Property Content = new Property(4, String.class, "Content", false, "CONTENT");
        public final static Property Url = new Property(5, String.class, "Url", false, "URL");
        public final static Property Is_new = new Property(6, Boolean.class, "Is_new", false, "IS_NEW");
        public final static Property Has_read = new Property(7, Boolean.class, "Has_read", false, "HAS_READ");
        public final static Property Remind_type = new Property(8, Integer.class, "Remind_type", false, "REMIND_TYPE");
    }

    public RemindMsgDao(DaoConfig config) {
        super(config);
    }

    public RemindMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This is either "IF NOT EXISTS " with its trailing space or empty, so the quoted table
        // name always follows directly after it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NO is INTEGER PRIMARY KEY without NOT NULL, so inserting a null key lets SQLite choose
        // the row id, which updateKeyAfterInsert then writes back into the object.
        db.execSQL("CREATE TABLE " + constraint + "\"REMIND_MSG\" (" + //
                "\"NO\" INTEGER PRIMARY KEY ," +  // 0: No
                "\"TIME\" INTEGER," +  // 1: Time
                "\"ALERT\" TEXT," +  // 2: Alert
                "\"REMIND_JSON\" TEXT," +  // 3: Remind_json
                "\"CONTENT\" TEXT," +  // 4: Content
                "\"URL\" TEXT," +  // 5: Url
                "\"IS_NEW\" INTEGER," +  // 6: Is_new
                "\"HAS_READ\" INTEGER," +  // 7: Has_read
                "\"REMIND_TYPE\" INTEGER);");  // 8: Remind_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMIND_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RemindMsg entity) {
        // The statement is reused between entities, so clearing it first makes every null field
        // skipped below leave its slot as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(1, no);
        }
        Integer time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
        String alert = entity.getAlert();
        if (alert != null) {
            stmt.bindString(3, alert);
        }
        String remind_json = entity.getRemind_json();
        if (remind_json != null) {
            stmt.bindString(4, remind_json);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            // Booleans are stored as the integers 1 or 0, and readEntity turns any nonzero value
            // back into true.
            stmt.bindLong(7, is_new ? 1L : 0L);
        }
        Boolean has_read = entity.getHas_read();
        if (has_read != null) {
            stmt.bindLong(8, has_read ? 1L : 0L);
        }
        Integer remind_type = entity.getRemind_type();
        if (remind_type != null) {
            stmt.bindLong(9, remind_type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a row that carries other
        // columns first still reads correctly; a NULL key comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(RemindMsg entity) {
        if (entity != null) {
            return entity.getNo();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public RemindMsg readEntity(Cursor cursor, int offset) {
        RemindMsg entity = new RemindMsg();
        // Delegates to the three-argument form, so both share one column-to-setter mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RemindMsg entity, int offset) {
        // Every field is a boxed type, so each column is checked with isNull first; a NULL TIME,
        // for example, yields null rather than 0.
        entity.setNo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAlert(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemind_json(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // getShort(...) != 0 decodes the 1/0 written by bindValues, while a stored NULL stays null
        // instead of becoming false.
        entity.setIs_new(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setHas_read(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setRemind_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(RemindMsg entity, long rowId) {
        // rowId is SQLite's id for the new row; storing it in No keeps the object matched to its
        // row, so an object inserted with a null No that landed in row 7 ends with No equal to 7.
        entity.setNo(rowId);
        return rowId;
    }

}
