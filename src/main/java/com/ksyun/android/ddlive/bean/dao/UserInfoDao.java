/*
 * Maps UserInfo objects, with 25 columns per row, to and from the USER_INFO SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues copies every
 * field into a reused statement for insert or update, and readEntity copies a cursor row back into
 * an object; both follow the order that Properties fixes. The key UserId is an int while the DAO
 * key type is Long, so getKey, readKey and updateKeyAfterInsert convert between them. Integer and
 * boolean columns are NOT NULL and always bound, while only the eight text columns may be null.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.ksyun.android.ddlive.bean.business.UserInfo;

/**
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * The name is quoted again in createTable and dropTable, and all three must stay identical.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Ordinals run from 0 to 24 with no gaps, so inserting a column means renumbering every later
     * ordinal, bind index and cursor offset; for example, UserCity has ordinal 14, binds at 15 and
     * reads at offset + 14.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, int.class, "UserId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "UserName", false, "USER_NAME");
        public final static Property AvatarUrl = new Property(2, String.class, "AvatarUrl", false, "AVATAR_URL");
        public final static Property UserSex = new Property(3, int.class, "UserSex", false, "USER_SEX");
        /**
         * IsAnchor is a boolean stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsAnchor = new Property(4, boolean.class, "IsAnchor", false, "IS_ANCHOR");
        public final static Property AnchorRoomId = new Property(5, int.class, "AnchorRoomId", false, "ANCHOR_ROOM_ID");
        public final static Property Level = new Property(6, int.class, "Level", false, "LEVEL");
        public final static Property UserMoney = new Property(7, int.class, "UserMoney", false, "USER_MONEY");
        public final static Property UserInvest = new Property(8, int.class, "UserInvest", false, "USER_INVEST");
        public final static Property UserDiamond = new Property(9, int.class, "UserDiamond", false, "USER_DIAMOND");
        public final static Property UserCharm = new Property(10, int.class, "UserCharm", false, "USER_CHARM");
        public final static Property HistoryPlayNum = new Property(11, int.class, "HistoryPlayNum", false, "HISTORY_PLAY_NUM");
        public final static Property ConcernNum = new Property(12, int.class, "ConcernNum", false, "CONCERN_NUM");
        public final static Property ConcernedNum = new Property(13, int.class, "ConcernedNum", false, "CONCERNED_NUM");
        public final static Property UserCity = new Property(14, String.class, "UserCity", false, "USER_CITY");
        public final static Property UserStar = new Property(15, String.class, "UserStar", false, "USER_STAR");
        public final static Property UserAge = new Property(16, int.class, "UserAge", false, "USER_AGE");
        public final static Property UserAbstract = new Property(17, String.class, "UserAbstract", false, "USER_ABSTRACT");
        public final static Property UserPos = new Property(18, int.class, "UserPos", false, "USER_POS");
        public final static Property UserBathdate = new Property(19, String.class, "UserBathdate", false, "USER_BATHDATE");
        public final static Property UserExperience = new Property(20, int.class, "UserExperience", false, "USER_EXPERIENCE");
        public final static Property UserThumbnail = new Property(21, String.class, "UserThumbnail", false, "USER_THUMBNAIL");
        /**
         * IsVip is an int, not a boolean, so it is stored and read as a plain number, unlike
         * IsAnchor and IsOfficial.
         */
        public final static Property IsVip = new Property(22, int.class, "IsVip", false, "IS_VIP");
        public final static Property IsOfficial = new Property(23, boolean.class, "IsOfficial", false, "IS_OFFICIAL");
        public final static Property CoverImageUrl = new Property(24, String.class, "CoverImageUrl", false, "COVER_IMAGE_URL");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list must follow the Properties ordinals; NOT NULL marks exactly the
        // primitive int and boolean fields, which bindValues binds without checking for null.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," +  // 0: UserId
                "\"USER_NAME\" TEXT," +  // 1: UserName
                "\"AVATAR_URL\" TEXT," +  // 2: AvatarUrl
                "\"USER_SEX\" INTEGER NOT NULL," +  // 3: UserSex
                "\"IS_ANCHOR\" INTEGER NOT NULL," +  // 4: IsAnchor
                "\"ANCHOR_ROOM_ID\" INTEGER NOT NULL," +  // 5: AnchorRoomId
                "\"LEVEL\" INTEGER NOT NULL," +  // 6: Level
                "\"USER_MONEY\" INTEGER NOT NULL," +  // 7: UserMoney
                "\"USER_INVEST\" INTEGER NOT NULL," +  // 8: UserInvest
                "\"USER_DIAMOND\" INTEGER NOT NULL," +  // 9: UserDiamond
                "\"USER_CHARM\" INTEGER NOT NULL," +  // 10: UserCharm
                "\"HISTORY_PLAY_NUM\" INTEGER NOT NULL," +  // 11: HistoryPlayNum
                "\"CONCERN_NUM\" INTEGER NOT NULL," +  // 12: ConcernNum
                "\"CONCERNED_NUM\" INTEGER NOT NULL," +  // 13: ConcernedNum
                "\"USER_CITY\" TEXT," +  // 14: UserCity
                "\"USER_STAR\" TEXT," +  // 15: UserStar
                "\"USER_AGE\" INTEGER NOT NULL," +  // 16: UserAge
                "\"USER_ABSTRACT\" TEXT," +  // 17: UserAbstract
                "\"USER_POS\" INTEGER NOT NULL," +  // 18: UserPos
                "\"USER_BATHDATE\" TEXT," +  // 19: UserBathdate
                "\"USER_EXPERIENCE\" INTEGER NOT NULL," +  // 20: UserExperience
                "\"USER_THUMBNAIL\" TEXT," +  // 21: UserThumbnail
                "\"IS_VIP\" INTEGER NOT NULL," +  // 22: IsVip
                "\"IS_OFFICIAL\" INTEGER NOT NULL," +  // 23: IsOfficial
                "\"COVER_IMAGE_URL\" TEXT);");  // 24: CoverImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused between entities, so clearing it makes every skipped null text
        // field bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
        // The int UserId is bound unconditionally and widened to long for bindLong.
        stmt.bindLong(1, entity.getUserId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(3, avatarUrl);
        }
        stmt.bindLong(4, entity.getUserSex());
        // The boolean is encoded as 1 or 0 to fit the INTEGER column.
        stmt.bindLong(5, entity.getIsAnchor() ? 1L : 0L);
        stmt.bindLong(6, entity.getAnchorRoomId());
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getUserMoney());
        stmt.bindLong(9, entity.getUserInvest());
        stmt.bindLong(10, entity.getUserDiamond());
        stmt.bindLong(11, entity.getUserCharm());
        stmt.bindLong(12, entity.getHistoryPlayNum());
        stmt.bindLong(13, entity.getConcernNum());
        stmt.bindLong(14, entity.getConcernedNum());
        // Text fields are bound only when non-null, and the slots they skip stay NULL because of
        // the clearBindings call above.
        String userCity = entity.getUserCity();
        if (userCity != null) {
            stmt.bindString(15, userCity);
        }
        String userStar = entity.getUserStar();
        if (userStar != null) {
            stmt.bindString(16, userStar);
        }
        stmt.bindLong(17, entity.getUserAge());
        String userAbstract = entity.getUserAbstract();
        if (userAbstract != null) {
            stmt.bindString(18, userAbstract);
        }
        stmt.bindLong(19, entity.getUserPos());
        String userBathdate = entity.getUserBathdate();
        if (userBathdate != null) {
            stmt.bindString(20, userBathdate);
        }
        stmt.bindLong(21, entity.getUserExperience());
        String userThumbnail = entity.getUserThumbnail();
        if (userThumbnail != null) {
            stmt.bindString(22, userThumbnail);
        }
        // IsVip is bound as its int value, unlike the two boolean flags around it.
        stmt.bindLong(23, entity.getIsVip());
        // IsOfficial is encoded as 1 or 0, and readEntity maps any nonzero value back to true.
        stmt.bindLong(24, entity.getIsOfficial() ? 1L : 0L);
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            // Bind index 25 is the last placeholder, one past CoverImageUrl's ordinal 24.
            stmt.bindString(25, coverImageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a full long with no isNull check, since USER_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(UserInfo entity) {
        if (entity != null) {
            // The int UserId is widened to long and boxed as the Long key.
            return (long) entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo();
        // Delegates to the three-argument form, so both share one column-to-setter mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // getInt narrows the key into the int field, so only values within the int range come back
        // unchanged.
        entity.setUserId(cursor.getInt(offset + 0));
        // Text columns are checked with isNull so that a NULL becomes null instead of a string;
        // the NOT NULL numeric columns below are read directly.
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserSex(cursor.getInt(offset + 3));
        // getShort(...) != 0 decodes the 1/0 written by bindValues for IsAnchor.
        entity.setIsAnchor(cursor.getShort(offset + 4) != 0);
        entity.setAnchorRoomId(cursor.getInt(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setUserMoney(cursor.getInt(offset + 7));
        entity.setUserInvest(cursor.getInt(offset + 8));
        entity.setUserDiamond(cursor.getInt(offset + 9));
        entity.setUserCharm(cursor.getInt(offset + 10));
        entity.setHistoryPlayNum(cursor.getInt(offset + 11));
        entity.setConcernNum(cursor.getInt(offset + 12));
        entity.setConcernedNum(cursor.getInt(offset + 13));
        entity.setUserCity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserStar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserAge(cursor.getInt(offset + 16));
        entity.setUserAbstract(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserPos(cursor.getInt(offset + 18));
        entity.setUserBathdate(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUserExperience(cursor.getInt(offset + 20));
        entity.setUserThumbnail(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // IsVip is read back as an int, matching how bindValues wrote it.
        entity.setIsVip(cursor.getInt(offset + 22));
        // Any nonzero stored value yields true for IsOfficial.
        entity.setIsOfficial(cursor.getShort(offset + 23) != 0);
        entity.setCoverImageUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // The cast keeps only the low 32 bits of rowId, while the method returns the full long;
        // for a row id within int range, such as 1000, the field and the returned key are equal.
        entity.setUserId((int) rowId);
        return rowId;
    }

}
