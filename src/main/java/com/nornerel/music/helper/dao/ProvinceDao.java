/*
 * Maps Province objects to and from the province table, which has only a PID integer column and a
 * NOT NULL NAME text column. The table has no primary key, so the key type is Void and every key
 * method answers null or false. Writing goes through bindValues, reading through the two
 * readEntity methods, and attachEntity hands the DAO's session to each entity it tracks.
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
 * DAO for table "province".
*/
public class ProvinceDao extends AbstractDao<Province, Void> {

    public static final String TABLENAME = "province";

    /**
     * Properties of entity Province.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the cursor offset read by readEntity and one less than the bind
         * index in bindValues: Pid is read at offset+0 and bound at 1.
         */
        public final static Property Pid = new Property(0, Long.class, "pid", false, "PID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    private DaoSession daoSession;


    public ProvinceDao(DaoConfig config) {
        super(config);
    }
    
    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so ifNotExists applies to both
        // statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on PID rejects a second row with the same pid, while SQLite still
        // allows several rows whose PID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"province\" (" + //
                "\"PID\" INTEGER," + // 0: pid
                "\"NAME\" TEXT NOT NULL );"); // 1: name
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_province_PID ON \"province\"" +
                " (\"PID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"province\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Province entity) {
        // Clearing first matters because the statement is reused: a null pid then leaves index 1
        // unbound, which stores NULL rather than the previous row's value.
        stmt.clearBindings();
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        // Bound without a null check, matching the NOT NULL column.
        stmt.bindString(2, entity.getName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Province entity) {
        stmt.clearBindings();
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
        stmt.bindString(2, entity.getName());
    }

    @Override
    protected final void attachEntity(Province entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Province readEntity(Cursor cursor, int offset) {
        // name is read without an isNull check because its column is NOT NULL, while a NULL pid
        // becomes a null Long.
        Province entity = new Province( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pid
            cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Province entity, long rowId) {
        // The SQLite row id is ignored, as the entity has no key field to receive it.
        return null;
    }
    
    @Override
    public Void getKey(Province entity) {
        return null;
    }

    @Override
    public boolean hasKey(Province entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
