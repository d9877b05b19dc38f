/*
 * Maps City entities (cid, pid, name) to and from the "city" table for greenDAO. The Properties
 * ordinals 0 to 2 give the column order used in three places: in CREATE TABLE, as the 1-based
 * statement parameters 1 to 3 in bindValues, and as cursor columns offset+0 to offset+2 in
 * readEntity. The entity has no key here: readKey, getKey and updateKeyAfterInsert return null,
 * and hasKey is false.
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
 * DAO for table "city".
*/
public class CityDao extends AbstractDao<City, Void> {

    public static final String TABLENAME = "city";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position; binding uses ordinal+1 and reading uses
         * offset+ordinal.
         */
        public final static Property Cid = new Property(0, Long.class, "cid", false, "CID");
        public final static Property Pid = new Property(1, Long.class, "pid", false, "PID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    /**
     * Kept so attachEntity can give loaded entities their session; it is null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;


    public CityDao(DaoConfig config) {
        super(config);
    }
    
    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and its index, so both are skipped when
        // they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is required, while CID and PID may be null; the unique index rejects a second row
        // with the same cid and name, though under SQLite rules rows with a null CID never
        // conflict.
        db.execSQL("CREATE TABLE " + constraint + "\"city\" (" + //
                "\"CID\" INTEGER," + // 0: cid
                "\"PID\" INTEGER," + // 1: pid
                "\"NAME\" TEXT NOT NULL );"); // 2: name
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_city_CID_NAME ON city" +
                " (\"CID\" ASC,\"NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"city\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        // Clearing first leaves a null cid or pid unbound and so stored as NULL, instead of
        // keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        // Bound without a null check, matching the NOT NULL column.
        stmt.bindString(3, entity.getName());
    }

    /**
     * Same binding for the platform statement type; both overloads must change together when
     * columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        stmt.clearBindings();
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }
        stmt.bindString(3, entity.getName());
    }

    @Override
    protected final void attachEntity(City entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null because the table has no key column.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public City readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 0, CID is column 0,
        // PID is column 1 and NAME is column 2.
        City entity = new City( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pid
            cursor.getString(offset + 2) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(City entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(City entity) {
        return null;
    }

    @Override
    public boolean hasKey(City entity) {
        // Reporting no key for any entity matches the null key returned by getKey.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
