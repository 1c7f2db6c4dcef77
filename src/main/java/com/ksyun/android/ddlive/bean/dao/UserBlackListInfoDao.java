/*
 * Maps UserBlackListInfo objects to the USER_BLACK_LIST_INFO SQLite table through greenDAO's
 * AbstractDao. bindValues writes the eight columns into a reused statement for inserts and
 * updates, and readEntity reads them back; both follow Properties order. OpenId, a primitive long,
 * is the primary key and needs no int conversion. IsOfficial is a boolean kept as a 1/0 integer.
 * Only the three text columns allow null.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;

/**
 * DAO for table "USER_BLACK_LIST_INFO".
*/
public class UserBlackListInfoDao extends AbstractDao<UserBlackListInfo, Long> {

    public static final String TABLENAME = "USER_BLACK_LIST_INFO";

    public static class Properties {
        /**
         * OpenId is a primitive long, so it matches the DAO's Long key type without narrowing.
         */
        public final static Property OpenId = new Property(0, long.class, "OpenId", true, "OPEN_ID");
        public final static Property BusinessId = new Property(1, int.class, "BusinessId", false, "BUSINESS_ID");
        public final static Property NickName = new Property(2, String.class, "NickName", false, "NICK_NAME");
        public final static Property Url = new Property(3, String.class, "Url", false, "URL");
        public final static Property Sex = new Property(4, int.class, "Sex", false, "SEX");
        public final static Property Level = new Property(5, int.class, "Level", false, "LEVEL");
        public final static Property Detail = new Property(6, String.class, "Detail", false, "DETAIL");
        /**
         * This boolean is stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsOfficial = new Property(7, boolean.class, "IsOfficial", false, "IS_OFFICIAL");
    }

    public UserBlackListInfoDao(DaoConfig config) {
        super(config);
    }

    public UserBlackListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly those that bindValues binds without a null check, and
        // the TEXT columns are the nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BLACK_LIST_INFO\" (" + //
                "\"OPEN_ID\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: OpenId
                "\"BUSINESS_ID\" INTEGER NOT NULL," +  // 1: BusinessId
                "\"NICK_NAME\" TEXT," +  // 2: NickName
                "\"URL\" TEXT," +  // 3: Url
                "\"SEX\" INTEGER NOT NULL," +  // 4: Sex
                "\"LEVEL\" INTEGER NOT NULL," +  // 5: Level
                "\"DETAIL\" TEXT," +  // 6: Detail
                "\"IS_OFFICIAL\" INTEGER NOT NULL);");  // 7: IsOfficial
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BLACK_LIST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserBlackListInfo entity) {
        // Clearing the reused statement makes each null text field skipped below bind as NULL, not
        // as the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOpenId());
        stmt.bindLong(2, entity.getBusinessId());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getSex());
        stmt.bindLong(6, entity.getLevel());
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(7, detail);
        }
        // IsOfficial is written as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(8, entity.getIsOfficial() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check because OPEN_ID is NOT NULL, so a value is always present at
        // offset.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(UserBlackListInfo entity) {
        if (entity != null) {
            // The long OpenId is boxed as the DAO's Long key.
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
    public UserBlackListInfo readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument form, so both share one column-to-setter mapping.
        UserBlackListInfo entity = new UserBlackListInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBlackListInfo entity, int offset) {
        entity.setOpenId(cursor.getLong(offset + 0));
        entity.setBusinessId(cursor.getInt(offset + 1));
        // Only the three text columns are checked with isNull; the NOT NULL numeric columns are
        // read directly.
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setDetail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getShort(...) != 0 decodes the flag, so a stored 1 gives true and 0 gives false.
        entity.setIsOfficial(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(UserBlackListInfo entity, long rowId) {
        // OpenId is a long, so the new row id is stored without narrowing.
        entity.setOpenId(rowId);
        return rowId;
    }

}
