/*
 * Maps StartPageInfo objects to the START_PAGE_INFO SQLite table through greenDAO's AbstractDao.
 * bindValues and readEntity move the seven columns between objects and statements or cursors, in
 * Properties order. The DAO exposes a Long key while the Id field is an int, so getKey, readKey
 * and updateKeyAfterInsert convert between the two types. The id and the three integer columns are
 * NOT NULL and always bound, while the two URLs and the local path may be null.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;

/**
 * DAO for table "START_PAGE_INFO".
*/
public class StartPageInfoDao extends AbstractDao<StartPageInfo, Long> {

    public static final String TABLENAME = "START_PAGE_INFO";

    public static class Properties {
        /**
         * Id is declared int.class although the DAO's key type is Long, so the key crosses between
         * int and long in the methods below.
         */
        public final static Property Id = new Property(0, int.class, "Id", true, "ID");
        public final static Property ImageUrl = new Property(1, String.class, "ImageUrl", false, "IMAGE_URL");
        public final static Property LinkUrl = new Property(2, String.class, "LinkUrl", false, "LINK_URL");
        public final static Property StartTime = new Property(3, int.class, "StartTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, int.class, "EndTime", false, "END_TIME");
        public final static Property StayTime = new Property(5, int.class, "StayTime", false, "STAY_TIME");
        public final static Property LocalImagePath = new Property(6, String.class, "LocalImagePath", false, "LOCAL_IMAGE_PATH");
    }

    public StartPageInfoDao(DaoConfig config) {
        super(config);
    }

    public StartPageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This is either "IF NOT EXISTS " with its trailing space or empty, so the quoted table
        // name follows directly after it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"START_PAGE_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: Id
                "\"IMAGE_URL\" TEXT," +  // 1: ImageUrl
                "\"LINK_URL\" TEXT," +  // 2: LinkUrl
                "\"START_TIME\" INTEGER NOT NULL," +  // 3: StartTime
                "\"END_TIME\" INTEGER NOT NULL," +  // 4: EndTime
                "\"STAY_TIME\" INTEGER NOT NULL," +  // 5: StayTime
                "\"LOCAL_IMAGE_PATH\" TEXT);");  // 6: LocalImagePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"START_PAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StartPageInfo entity) {
        // The statement is reused, so clearing it makes each null text field skipped below bind as
        // NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        // The int Id is bound unconditionally and widened to long for bindLong.
        stmt.bindLong(1, entity.getId());
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(3, linkUrl);
        }
        // These three int fields are NOT NULL in the schema, so they are bound without a check.
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getStayTime());
        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(7, localImagePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The stored key is returned as a full long, without narrowing it to the int field type.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(StartPageInfo entity) {
        if (entity != null) {
            // The int Id is widened to long and boxed as the Long key.
            return (long) entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public StartPageInfo readEntity(Cursor cursor, int offset) {
        StartPageInfo entity = new StartPageInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StartPageInfo entity, int offset) {
        // getInt narrows the key into the int field, so only values within the int range come back
        // unchanged.
        entity.setId(cursor.getInt(offset + 0));
        entity.setImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLinkUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getInt(offset + 3));
        entity.setEndTime(cursor.getInt(offset + 4));
        entity.setStayTime(cursor.getInt(offset + 5));
        entity.setLocalImagePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(StartPageInfo entity, long rowId) {
        // The cast keeps only the low 32 bits of rowId, while the method returns the full long;
        // for a row id within int range, such as 42, both values are equal.
        entity.setId((int) rowId);
        return rowId;
    }

}
