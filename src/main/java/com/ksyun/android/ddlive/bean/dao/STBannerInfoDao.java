/*
 * Maps STBannerInfo objects to and from the STBANNER_INFO SQLite table through greenDAO's
 * AbstractDao. The schema methods create or drop the table. bindValues fills a reused statement
 * from an object for insert or update, and readEntity fills objects back from a cursor; both walk
 * the column order fixed by Properties. BannerId is the primary key. It and the four integer
 * columns are declared NOT NULL and are always bound, while the four text columns may be null.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.STBannerInfo;

/**
 * DAO for table "STBANNER_INFO".
*/
public class STBannerInfoDao extends AbstractDao<STBannerInfo, Long> {

    /**
     * The name is quoted again in createTable and dropTable, and all three must match.
     */
    public static final String TABLENAME = "STBANNER_INFO";

    /**
     * Ordinals give each column's 0-based cursor position, and bind indexes are one higher; for
     * example, LinkUrl has ordinal 3 and binds at 4.
     */
    public static class Properties {
        public final static Property BannerId = new Property(0, Long.class, "BannerId", true, "BANNER_ID");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property ImageUrl = new Property(2, String.class, "ImageUrl", false, "IMAGE_URL");
        public final static Property LinkUrl = new Property(3, String.class, "LinkUrl", false, "LINK_URL");
        public final static Property Platform = new Property(4, int.class, "Platform", false, "PLATFORM");
        public final static Property StartTime = new Property(5, int.class, "StartTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, int.class, "EndTime", false, "END_TIME");
        public final static Property UpdateTime = new Property(7, int.class, "UpdateTime", false, "UPDATE_TIME");
        public final static Property LocalImagePath = new Property(8, String.class, "LocalImagePath", false, "LOCAL_IMAGE_PATH");
    }

    public STBannerInfoDao(DaoConfig config) {
        super(config);
    }

    public STBannerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five NOT NULL columns here are exactly the ones bindValues binds without a null
        // check, and the four TEXT columns are the ones it may skip.
        db.execSQL("CREATE TABLE " + constraint + "\"STBANNER_INFO\" (" + //
                "\"BANNER_ID\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: BannerId
                "\"TITLE\" TEXT," +  // 1: Title
                "\"IMAGE_URL\" TEXT," +  // 2: ImageUrl
                "\"LINK_URL\" TEXT," +  // 3: LinkUrl
                "\"PLATFORM\" INTEGER NOT NULL," +  // 4: Platform
                "\"START_TIME\" INTEGER NOT NULL," +  // 5: StartTime
                "\"END_TIME\" INTEGER NOT NULL," +  // 6: EndTime
                "\"UPDATE_TIME\" INTEGER NOT NULL," +  // 7: UpdateTime
                "\"LOCAL_IMAGE_PATH\" TEXT);");  // 8: LocalImagePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STBANNER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, STBannerInfo entity) {
        // Clearing first means any text slot left unbound below becomes NULL, rather than holding
        // a value left over from the last entity.
        stmt.clearBindings();
        // The key is bound with no null check, matching the NOT NULL key column.
        stmt.bindLong(1, entity.getBannerId());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(4, linkUrl);
        }
        // Platform and the three time columns are primitive ints in Properties, so there is always
        // a value to bind.
        stmt.bindLong(5, entity.getPlatform());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getUpdateTime());
        String localImagePath = entity.getLocalImagePath();
        if (localImagePath != null) {
            stmt.bindString(9, localImagePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check because the key column is NOT NULL, so a value is always
        // present at offset.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(STBannerInfo entity) {
        if (entity != null) {
            // The key is widened to long and boxed, matching the DAO's Long key type.
            return (long) entity.getBannerId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public STBannerInfo readEntity(Cursor cursor, int offset) {
        STBannerInfo entity = new STBannerInfo();
        // Delegates to the three-argument form, so both share one column-to-setter mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, STBannerInfo entity, int offset) {
        // Only the text columns are checked with isNull; the NOT NULL integer columns go straight
        // into their setters.
        entity.setBannerId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinkUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlatform(cursor.getInt(offset + 4));
        entity.setStartTime(cursor.getInt(offset + 5));
        entity.setEndTime(cursor.getInt(offset + 6));
        entity.setUpdateTime(cursor.getInt(offset + 7));
        entity.setLocalImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(STBannerInfo entity, long rowId) {
        // BANNER_ID is an INTEGER PRIMARY KEY, so it aliases SQLite's row id; rowId therefore
        // equals the stored key, and writing it back keeps the object matched to its row.
        entity.setBannerId(rowId);
        return rowId;
    }

}
