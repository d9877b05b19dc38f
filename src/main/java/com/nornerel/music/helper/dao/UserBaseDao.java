/*
 * Maps UserBase objects to and from the user_base table, which has eleven nullable columns and no
 * primary key. bindValues copies an entity's fields into an insert or update statement, binding
 * only the non-null ones, and the two readEntity methods rebuild or refill an entity from a cursor
 * row, treating NULL as null for every column. Because the key type is Void, the key methods
 * return null or false, so this DAO has no key to read, set or test. attachEntity passes this
 * DAO's session to each entity it tracks.
 */
package com.nornerel.music.helper.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user_base".
*/
public class UserBaseDao extends AbstractDao<UserBase, Void> {

    public static final String TABLENAME = "user_base";

    /**
     * Properties of entity UserBase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, bind index and cursor offset line up: the property with ordinal n is bound at
         * n+1 and read at offset+n, so CityId (ordinal 6) is bound at 7 and read at offset+6.
         * Adding or reordering a column means changing this list, both bindValues overloads and
         * both readEntity methods together.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        /**
         * Gender, ProvinceId, CityId and RoleId are declared Long.class to match the INTEGER
         * columns and the entity's Long fields.
         */
        public final static Property Gender = new Property(3, Long.class, "gender", false, "GENDER");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property ProvinceId = new Property(5, Long.class, "provinceId", false, "PROVINCE_ID");
        public final static Property CityId = new Property(6, Long.class, "cityId", false, "CITY_ID");
        public final static Property RoleId = new Property(7, Long.class, "roleId", false, "ROLE_ID");
        public final static Property ExtInfo = new Property(8, String.class, "extInfo", false, "EXT_INFO");
        public final static Property Dynamic = new Property(9, String.class, "dynamic", false, "DYNAMIC");
        public final static Property Account = new Property(10, String.class, "account", false, "ACCOUNT");
    }

    /**
     * Kept so attachEntity can give each entity the session, and stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    public UserBaseDao(DaoConfig config) {
        super(config);
    }
    
    public UserBaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by the table and index statements, so ifNotExists guards both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so any field may be missing, but the unique index on USER_ID
        // still rejects two rows with the same non-null user id.
        db.execSQL("CREATE TABLE " + constraint + "\"user_base\" (" + //
                "\"USER_ID\" INTEGER," + // 0: userId
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"GENDER\" INTEGER," + // 3: gender
                "\"MOBILE\" TEXT," + // 4: mobile
                "\"PROVINCE_ID\" INTEGER," + // 5: provinceId
                "\"CITY_ID\" INTEGER," + // 6: cityId
                "\"ROLE_ID\" INTEGER," + // 7: roleId
                "\"EXT_INFO\" TEXT," + // 8: extInfo
                "\"DYNAMIC\" TEXT," + // 9: dynamic
                "\"ACCOUNT\" TEXT);"); // 10: account
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_user_base_USER_ID ON \"user_base\"" +
                " (\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_base\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBase entity) {
        // The statement may be reused, so clearing first makes every skipped null field store NULL
        // instead of a value left from an earlier row.
        stmt.clearBindings();
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        // getGender returns the narrowed Integer, which bindLong widens back to long, so a stored
        // 2L is bound as 2.
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
        Integer provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindLong(6, provinceId);
        }
        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(7, cityId);
        }
        Integer roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(8, roleId);
        }
        // On entities built with the no-arg constructor extInfo is an empty string, so it is bound
        // as empty text unless set to null.
        String extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(9, extInfo);
        }
        String dynamic = entity.getDynamic();
        if (dynamic != null) {
            stmt.bindString(10, dynamic);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(11, account);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBase entity) {
        // Same bindings as the DatabaseStatement overload at the same indexes, and the two must be
        // kept identical.
        stmt.clearBindings();
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
        // The three ids follow the same Integer-to-long path as gender.
        Integer provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindLong(6, provinceId);
        }
        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(7, cityId);
        }
        Integer roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(8, roleId);
        }
        String extInfo = entity.getExtInfo();
        if (extInfo != null) {
            stmt.bindString(9, extInfo);
        }
        String dynamic = entity.getDynamic();
        if (dynamic != null) {
            stmt.bindString(10, dynamic);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(11, account);
        }
    }

    @Override
    protected final void attachEntity(UserBase entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity gets this DAO's session, or null if none was
        // given.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    @Override
    public UserBase readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first because none is NOT NULL, so a NULL EXT_INFO
        // yields null rather than the empty-string default.
        UserBase entity = new UserBase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // provinceId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // cityId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // roleId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extInfo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dynamic
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // account
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserBase entity, int offset) {
        // Refills an existing entity in place with the same offsets as the constructor path,
        // overwriting every field, nulls included.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvinceId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCityId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRoleId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setExtInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDynamic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAccount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(UserBase entity, long rowId) {
        // The SQLite row id is discarded since the entity has no key field.
        return null;
    }
    
    @Override
    public Void getKey(UserBase entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserBase entity) {
        // Returns false for every entity, as none has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
