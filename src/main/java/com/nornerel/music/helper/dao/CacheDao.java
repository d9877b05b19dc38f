/*
 * greenDAO access for table cache, with columns KEY (required, unique) and VALUE (nullable).
 * createTable builds the table and its unique index. bindValues writes an entity into an insert or
 * update statement, and readEntity builds or refills one from a cursor row. The key type is Void,
 * so all four key methods return null or false. The rowid from an insert is never stored on the
 * entity.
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
 * DAO for table "cache".
*/
public class CacheDao extends AbstractDao<Cache, Void> {

    public static final String TABLENAME = "cache";

    /**
     * Properties of entity Cache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 and 1 match the column order that bindValues and readEntity use.
         */
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    private DaoSession daoSession;


    public CacheDao(DaoConfig config) {
        super(config);
    }
    
    public CacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the table and the index, so both creates are skipped when
        // they exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No primary key column is declared, so rows are identified only by the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"cache\" (" + //
                "\"KEY\" TEXT NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_cache_KEY ON \"cache\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cache entity) {
        // After clearing, a null value leaves parameter 2 unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        // The key must be non-null: Android's bindString rejects null, and the column is NOT NULL.
        stmt.bindString(1, entity.getKey());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cache entity) {
        stmt.clearBindings();
        // Same binding as above for the plain SQLiteStatement form.
        stmt.bindString(1, entity.getKey());
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void attachEntity(Cache entity) {
        super.attachEntity(entity);
        // Gives the entity its session and CacheDao after greenDAO attaches it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Void key: there is no key column to read.
        return null;
    }    

    @Override
    public Cache readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row: key at offset, value at offset +
        // 1.
        Cache entity = new Cache( //
            cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cache entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Cache entity, long rowId) {
        // Nothing is written back, so rowId is discarded.
        return null;
    }
    
    @Override
    public Void getKey(Cache entity) {
        return null;
    }

    @Override
    public boolean hasKey(Cache entity) {
        // false for every entity, matching the Void key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may still be updated even though there is no key.
        return true;
    }
    
}
