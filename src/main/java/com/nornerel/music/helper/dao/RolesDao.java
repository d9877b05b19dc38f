/*
 * Maps Roles entities to the three-column roles table: a nullable integer RID, a NOT NULL text
 * NAME, and a nullable integer OPEN holding a Boolean. bindValues writes slots 1 to 3, and
 * readEntity reads offset to offset+2 in the same order, matching the ordinals in Properties. The
 * key type is Void, so the table has no primary key and the key methods return null or false.
 */
package com.nornerel.music.helper.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RolesDao extends AbstractDao<Roles, Void> {

    public static final String TABLENAME = "roles";

    /**
     * Properties of entity Roles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Rid = new Property(0, Long.class, "rid", false, "RID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Open is a boxed Boolean, so it has three states: true, false and null.
         */
        public final static Property Open = new Property(2, Boolean.class, "open", false, "OPEN");
    }

    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity.
     */
    private DaoSession daoSession;


    public RolesDao(DaoConfig config) {
        super(config);
    }
    
    public RolesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"roles\" (" +
                "\"RID\" INTEGER," + // 0: rid
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"OPEN\" INTEGER);"); // 2: open
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"roles\"";
        db.execSQL(sql);
    }

    /**
     * After clearBindings, any null field keeps its slot unbound and is stored as NULL. open maps
     * true to 1 and false to 0. name has no null check and must be non-null for the NOT NULL
     * column.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Roles entity) {
        stmt.clearBindings();
 
        Long rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(1, rid);
        }
        stmt.bindString(2, entity.getName());
 
        Boolean open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(3, open ? 1L: 0L);
        }
    }

    /**
     * Performs the same mapping for the raw Android statement; the two overloads must stay in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Roles entity) {
        stmt.clearBindings();
 
        Long rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(1, rid);
        }
        stmt.bindString(2, entity.getName());
 
        Boolean open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(3, open ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(Roles entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Roles readEntity(Cursor cursor, int offset) {
        // OPEN is read back in three ways: NULL gives null, 0 gives false and any other value
        // gives true, so a row holding 2 reads as true.
        Roles entity = new Roles(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rid
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // open
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Roles entity, int offset) {
        entity.setRid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setOpen(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Roles entity, long rowId) {
        // rowId is ignored, since there is no key field to fill.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Roles entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Roles entity) {
        return false;
    }
}
