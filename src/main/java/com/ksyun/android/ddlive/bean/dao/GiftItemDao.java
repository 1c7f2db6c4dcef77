/*
 * Maps GiftItem objects to the 14-column GIFT_ITEM table through greenDAO's AbstractDao.
 * bindValues copies an entity into a prepared statement at index ordinal + 1, and readEntity
 * copies a cursor row back from offset + ordinal. The int GiftId is both the primary key and the
 * SQLite row id, so keys pass between int and Long in getKey, readKey and updateKeyAfterInsert.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.GiftItem;

/**
 * DAO for table "GIFT_ITEM".
*/
public class GiftItemDao extends AbstractDao<GiftItem, Long> {

    public static final String TABLENAME = "GIFT_ITEM";

    /**
     * Ordinals 0 to 13 follow the column order in createTable; the five int properties map to NOT
     * NULL columns and the nine String properties to nullable TEXT columns.
     */
    public static class Properties {
        public final static Property GiftId = new Property(0, int.class, "GiftId", true, "GIFT_ID");
        public final static Property GiftName = new Property(1, String.class, "GiftName", false, "GIFT_NAME");
        public final static Property GiftUrl = new Property(2, String.class, "GiftUrl", false, "GIFT_URL");
        public final static Property GiftFictitiousPrice = new Property(3, int.class, "GiftFictitiousPrice", false, "GIFT_FICTITIOUS_PRICE");
        public final static Property GiftAnimationType = new Property(4, int.class, "GiftAnimationType", false, "GIFT_ANIMATION_TYPE");
        public final static Property GiftShownType = new Property(5, int.class, "GiftShownType", false, "GIFT_SHOWN_TYPE");
        public final static Property IsContinueSend = new Property(6, int.class, "IsContinueSend", false, "IS_CONTINUE_SEND");
        public final static Property GiftAnimUrl = new Property(7, String.class, "GiftAnimUrl", false, "GIFT_ANIM_URL");
        public final static Property GiftKeyFrameUrl = new Property(8, String.class, "GiftKeyFrameUrl", false, "GIFT_KEY_FRAME_URL");
        public final static Property GiftLottieUrl = new Property(9, String.class, "GiftLottieUrl", false, "GIFT_LOTTIE_URL");
        public final static Property LocalSetUri = new Property(10, String.class, "LocalSetUri", false, "LOCAL_SET_URI");
        public final static Property LocalUri = new Property(11, String.class, "LocalUri", false, "LOCAL_URI");
        public final static Property LocalKeyFrameUri = new Property(12, String.class, "LocalKeyFrameUri", false, "LOCAL_KEY_FRAME_URI");
        public final static Property LocalLottieUri = new Property(13, String.class, "LocalLottieUri", false, "LOCAL_LOTTIE_URI");
    }

    public GiftItemDao(DaoConfig config) {
        super(config);
    }

    public GiftItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so a repeated call on an existing table is a no-op
        // instead of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_ITEM\" (" + //
                "\"GIFT_ID\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: GiftId
                "\"GIFT_NAME\" TEXT," +  // 1: GiftName
                "\"GIFT_URL\" TEXT," +  // 2: GiftUrl
                "\"GIFT_FICTITIOUS_PRICE\" INTEGER NOT NULL," +  // 3: GiftFictitiousPrice
                "\"GIFT_ANIMATION_TYPE\" INTEGER NOT NULL," +  // 4: GiftAnimationType
                "\"GIFT_SHOWN_TYPE\" INTEGER NOT NULL," +  // 5: GiftShownType
                "\"IS_CONTINUE_SEND\" INTEGER NOT NULL," +  // 6: IsContinueSend
                "\"GIFT_ANIM_URL\" TEXT," +  // 7: GiftAnimUrl
                "\"GIFT_KEY_FRAME_URL\" TEXT," +  // 8: GiftKeyFrameUrl
                "\"GIFT_LOTTIE_URL\" TEXT," +  // 9: GiftLottieUrl
                "\"LOCAL_SET_URI\" TEXT," +  // 10: LocalSetUri
                "\"LOCAL_URI\" TEXT," +  // 11: LocalUri
                "\"LOCAL_KEY_FRAME_URI\" TEXT," +  // 12: LocalKeyFrameUri
                "\"LOCAL_LOTTIE_URI\" TEXT);");  // 13: LocalLottieUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, letting the drop run even when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GiftItem entity) {
        // Clearing all bindings first means any nullable string skipped below is bound as NULL,
        // rather than keeping a value left from the previous entity on this statement.
        stmt.clearBindings();
        // Bind indices are 1-based, one above each Property ordinal: GiftId, at ordinal 0, goes to
        // index 1.
        stmt.bindLong(1, entity.getGiftId());
        String giftName = entity.getGiftName();
        // A null string is left unbound, which SQLite treats as NULL; the TEXT columns accept
        // that.
        if (giftName != null) {
            stmt.bindString(2, giftName);
        }
        String giftUrl = entity.getGiftUrl();
        if (giftUrl != null) {
            stmt.bindString(3, giftUrl);
        }
        // The four remaining int fields bind unconditionally because their columns are NOT NULL;
        // each int widens to long without loss.
        stmt.bindLong(4, entity.getGiftFictitiousPrice());
        stmt.bindLong(5, entity.getGiftAnimationType());
        stmt.bindLong(6, entity.getGiftShownType());
        stmt.bindLong(7, entity.getIsContinueSend());
        String giftAnimUrl = entity.getGiftAnimUrl();
        if (giftAnimUrl != null) {
            stmt.bindString(8, giftAnimUrl);
        }
        String giftKeyFrameUrl = entity.getGiftKeyFrameUrl();
        if (giftKeyFrameUrl != null) {
            stmt.bindString(9, giftKeyFrameUrl);
        }
        String giftLottieUrl = entity.getGiftLottieUrl();
        if (giftLottieUrl != null) {
            stmt.bindString(10, giftLottieUrl);
        }
        String localSetUri = entity.getLocalSetUri();
        if (localSetUri != null) {
            stmt.bindString(11, localSetUri);
        }
        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(12, localUri);
        }
        String localKeyFrameUri = entity.getLocalKeyFrameUri();
        if (localKeyFrameUri != null) {
            stmt.bindString(13, localKeyFrameUri);
        }
        String localLottieUri = entity.getLocalLottieUri();
        if (localLottieUri != null) {
            // Last column: LocalLottieUri has ordinal 13, is bound at index 14 and is read back at
            // offset + 13.
            stmt.bindString(14, localLottieUri);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key, at ordinal 0,
        // is read at offset + 0.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(GiftItem entity) {
        if (entity != null) {
            // The int id widens to a long key, so an id of 7 becomes 7L, matching what readKey
            // returns for the same row; a null entity gives a null key.
            return (long) entity.getGiftId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true declares that entities can be changed in place, which the base class relies on
        // before handing an insert's row id to updateKeyAfterInsert.
        return true;
    }

    @Override
    public GiftItem readEntity(Cursor cursor, int offset) {
        // Builds an empty GiftItem and delegates to the three-argument readEntity, so both paths
        // fill fields identically.
        GiftItem entity = new GiftItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GiftItem entity, int offset) {
        // Int columns are read directly; they are NOT NULL, so no null check is needed.
        entity.setGiftId(cursor.getInt(offset + 0));
        // Nullable TEXT columns are checked with isNull first, so a NULL cell becomes a null
        // field.
        entity.setGiftName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGiftUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGiftFictitiousPrice(cursor.getInt(offset + 3));
        entity.setGiftAnimationType(cursor.getInt(offset + 4));
        entity.setGiftShownType(cursor.getInt(offset + 5));
        entity.setIsContinueSend(cursor.getInt(offset + 6));
        entity.setGiftAnimUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGiftKeyFrameUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGiftLottieUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalSetUri(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalKeyFrameUri(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocalLottieUri(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(GiftItem entity, long rowId) {
        // GIFT_ID is INTEGER PRIMARY KEY, so the row id is that column; the (int) cast keeps the
        // low 32 bits, which round-trips any id that came from an int.
        entity.setGiftId((int) rowId);
        return rowId;
    }

}
