/*
 * Maps PostType entities to the two-column post_type table: a nullable integer TID and a NOT NULL
 * text NAME. The table has no primary key or unique index, so the schema allows duplicate rows.
 * bindValues writes the fields into slots 1 and 2, and readEntity reads them from offset and
 * offset+1. The key methods return null or false because the key type is Void.
 */
package com.nornerel.music.helper.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PostTypeDao extends AbstractDao<PostType, Void> {

    public static final String TABLENAME = "post_type";

    /**
     * Properties of entity PostType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Tid = new Property(0, Long.class, "tid", false, "TID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    /**
     * Filled only by the two-argument constructor, and passed to each entity in attachEntity.
     */
    private DaoSession daoSession;


    public PostTypeDao(DaoConfig config) {
        super(config);
    }
    
    public PostTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"post_type\" (" +
                "\"TID\" INTEGER," + // 0: tid
                "\"NAME\" TEXT NOT NULL );"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"post_type\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first, so a null tid leaves slot 1 unbound and is stored as NULL, while
     * tid 3 binds 3 to slot 1. name is bound without a check and must be non-null to match the NOT
     * NULL column.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PostType entity) {
        stmt.clearBindings();
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }
        stmt.bindString(2, entity.getName());
    }

    /**
     * Performs the same mapping for the raw Android statement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PostType entity) {
        stmt.clearBindings();
 
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }
        stmt.bindString(2, entity.getName());
    }

    @Override
    protected final void attachEntity(PostType entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PostType readEntity(Cursor cursor, int offset) {
        // A NULL TID comes back as null and not as 0, because isNull is checked before getLong.
        PostType entity = new PostType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tid
            cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostType entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(PostType entity, long rowId) {
        // There is no key to update after insert, so rowId is ignored.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PostType entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(PostType entity) {
        return false;
    }
}
