/*
 * Maps LoginInfo entities to rows of the login_info table, which has no primary key. createTable
 * and dropTable manage the schema. bindValues writes an entity's eight fields into statement slots
 * 1 to 8, and the two readEntity methods read them back from cursor columns offset to offset+7 in
 * the same order. Property ordinals, column order, bind slots and cursor offsets must therefore
 * all stay aligned. The key type is Void, so every key method returns null or false.
 */
package com.nornerel.music.helper.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LoginInfoDao extends AbstractDao<LoginInfo, Void> {

    public static final String TABLENAME = "login_info";

    /**
     * Properties of entity LoginInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal is the column's position: ordinal n is bind slot n+1 and cursor column
         * offset+n.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", false, "USER_ID");
        public final static Property Status = new Property(1, Long.class, "status", false, "STATUS");
        public final static Property AccessToken = new Property(2, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property Expires = new Property(3, Long.class, "expires", false, "EXPIRES");
        public final static Property Version = new Property(4, Long.class, "version", false, "VERSION");
        /**
         * Login is a primitive boolean stored as 1 or 0 in a NOT NULL column; every other field
         * here is nullable.
         */
        public final static Property Login = new Property(5, boolean.class, "login", false, "LOGIN");
        public final static Property LoginDate = new Property(6, Date.class, "loginDate", false, "LOGIN_DATE");
        public final static Property LogoutDate = new Property(7, Date.class, "logoutDate", false, "LOGOUT_DATE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument form it stays null, and
     * attachEntity hands null to entities.
     */
    private DaoSession daoSession;


    public LoginInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LoginInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"login_info\" (" +
                "\"USER_ID\" INTEGER," + // 0: userId
                "\"STATUS\" INTEGER," + // 1: status
                "\"ACCESS_TOKEN\" TEXT NOT NULL ," + // 2: accessToken
                "\"EXPIRES\" INTEGER," + // 3: expires
                "\"VERSION\" INTEGER," + // 4: version
                "\"LOGIN\" INTEGER NOT NULL ," + // 5: login
                "\"LOGIN_DATE\" INTEGER," + // 6: loginDate
                "\"LOGOUT_DATE\" INTEGER);"); // 7: logoutDate
        // The unique index rejects a second row with the same USER_ID and VERSION pair, for
        // example (7, 2) twice. Pairs where either value is NULL never clash, since SQLite treats
        // NULLs in a unique index as distinct, so (7, NULL) may repeat.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_login_info_USER_ID_VERSION ON login_info" +
                " (\"USER_ID\" ASC,\"VERSION\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"login_info\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first, so a null field leaves its slot unbound and is written as NULL
     * rather than the previous entity's value. For example, userId 7 with status null binds 7 to
     * slot 1 and leaves slot 2 NULL. accessToken is bound without a check and must be non-null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginInfo entity) {
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
        stmt.bindString(3, entity.getAccessToken());
 
        Long expires = entity.getExpires();
        if (expires != null) {
            stmt.bindLong(4, expires);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(5, version);
        }
        stmt.bindLong(6, entity.getLogin() ? 1L: 0L);
 
        // Dates are stored as epoch milliseconds from getTime(); a date 1500 ms after the epoch is
        // stored as 1500 and rebuilt as new Date(1500) when read.
        Date loginDate = entity.getLoginDate();
        if (loginDate != null) {
            stmt.bindLong(7, loginDate.getTime());
        }
 
        Date logoutDate = entity.getLogoutDate();
        if (logoutDate != null) {
            stmt.bindLong(8, logoutDate.getTime());
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for the raw Android
     * statement; change the two together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginInfo entity) {
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
        stmt.bindString(3, entity.getAccessToken());
 
        Long expires = entity.getExpires();
        if (expires != null) {
            stmt.bindLong(4, expires);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(5, version);
        }
        stmt.bindLong(6, entity.getLogin() ? 1L: 0L);
 
        Date loginDate = entity.getLoginDate();
        if (loginDate != null) {
            stmt.bindLong(7, loginDate.getTime());
        }
 
        Date logoutDate = entity.getLogoutDate();
        if (logoutDate != null) {
            stmt.bindLong(8, logoutDate.getTime());
        }
    }

    /**
     * After the base class attaches the entity, the entity is handed this DAO's session.
     */
    @Override
    protected final void attachEntity(LoginInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public LoginInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's first field sits, so the reader also
        // works when these columns do not start at 0. A LOGIN value of any nonzero number reads as
        // true.
        LoginInfo entity = new LoginInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // status
            cursor.getString(offset + 2), // accessToken
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // expires
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // version
            cursor.getShort(offset + 5) != 0, // login
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // loginDate
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // logoutDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginInfo entity, int offset) {
        // Refills an existing entity in place, with the same column-to-field mapping and null
        // rules as the constructing form.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccessToken(cursor.getString(offset + 2));
        entity.setExpires(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLogin(cursor.getShort(offset + 5) != 0);
        entity.setLoginDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLogoutDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(LoginInfo entity, long rowId) {
        // The insert's rowId is ignored, since there is no key field to set.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(LoginInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(LoginInfo entity) {
        return false;
    }
}
