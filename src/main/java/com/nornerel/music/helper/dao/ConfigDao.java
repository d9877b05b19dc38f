/*
 * Maps Config entities to and from the 13-column "config" table for greenDAO. The Properties
 * ordinals 0 to 12 fix the column order shared by CREATE TABLE, the 1-based bind indices 1 to 13
 * and the cursor columns offset+0 to offset+12. SECRET_KEY, BUCKET, PREFIX and DOMAIN are NOT NULL
 * and are always bound. The other columns are bound only when non-null and are read back as null
 * when the cursor holds NULL. UPDATE_DATE is stored as a millisecond count, and the entity has no
 * key, so the key methods return null or false.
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

/** 
 * DAO for table "config".
*/
public class ConfigDao extends AbstractDao<Config, Void> {

    public static final String TABLENAME = "config";

    /**
     * Properties of entity Config.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Binding uses index ordinal+1 and reading uses column offset+ordinal, so reordering these
         * entries requires changing both bindValues overloads and both readEntity methods.
         */
        public final static Property SecretKey = new Property(0, String.class, "secretKey", false, "SECRET_KEY");
        public final static Property Bucket = new Property(1, String.class, "bucket", false, "BUCKET");
        public final static Property Prefix = new Property(2, String.class, "prefix", false, "PREFIX");
        public final static Property Domain = new Property(3, String.class, "domain", false, "DOMAIN");
        public final static Property ScoreItems = new Property(4, String.class, "scoreItems", false, "SCORE_ITEMS");
        public final static Property Subjects = new Property(5, String.class, "subjects", false, "SUBJECTS");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property ClubLogo = new Property(7, String.class, "clubLogo", false, "CLUB_LOGO");
        public final static Property PostTags = new Property(8, String.class, "postTags", false, "POST_TAGS");
        public final static Property PostImageCount = new Property(9, Long.class, "postImageCount", false, "POST_IMAGE_COUNT");
        public final static Property Version = new Property(10, Long.class, "version", false, "VERSION");
        /**
         * Declared as Date but stored in an INTEGER column as Date.getTime milliseconds.
         */
        public final static Property UpdateDate = new Property(11, Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property AudioVerify = new Property(12, String.class, "audioVerify", false, "AUDIO_VERIFY");
    }

    /**
     * Given to each loaded entity in attachEntity; it is null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;


    public ConfigDao(DaoConfig config) {
        super(config);
    }
    
    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and its VERSION index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The first four columns are required; the unique index allows one row per non-null
        // VERSION, while under SQLite rules rows with a null VERSION don't conflict with each
        // other.
        db.execSQL("CREATE TABLE " + constraint + "\"config\" (" + //
                "\"SECRET_KEY\" TEXT NOT NULL ," + // 0: secretKey
                "\"BUCKET\" TEXT NOT NULL ," + // 1: bucket
                "\"PREFIX\" TEXT NOT NULL ," + // 2: prefix
                "\"DOMAIN\" TEXT NOT NULL ," + // 3: domain
                "\"SCORE_ITEMS\" TEXT," + // 4: scoreItems
                "\"SUBJECTS\" TEXT," + // 5: subjects
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"CLUB_LOGO\" TEXT," + // 7: clubLogo
                "\"POST_TAGS\" TEXT," + // 8: postTags
                "\"POST_IMAGE_COUNT\" INTEGER," + // 9: postImageCount
                "\"VERSION\" INTEGER," + // 10: version
                "\"UPDATE_DATE\" INTEGER," + // 11: updateDate
                "\"AUDIO_VERIFY\" TEXT);"); // 12: audioVerify
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_config_VERSION ON config" +
                " (\"VERSION\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Config entity) {
        // Clearing first makes any optional column skipped below store NULL, instead of a value
        // left from an earlier entity on a reused statement.
        stmt.clearBindings();
        // The four required columns are bound without null checks, matching their NOT NULL
        // constraints.
        stmt.bindString(1, entity.getSecretKey());
        stmt.bindString(2, entity.getBucket());
        stmt.bindString(3, entity.getPrefix());
        stmt.bindString(4, entity.getDomain());
 
        String scoreItems = entity.getScoreItems();
        if (scoreItems != null) {
            stmt.bindString(5, scoreItems);
        }
 
        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(6, subjects);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String clubLogo = entity.getClubLogo();
        if (clubLogo != null) {
            stmt.bindString(8, clubLogo);
        }
 
        String postTags = entity.getPostTags();
        if (postTags != null) {
            stmt.bindString(9, postTags);
        }
 
        // The Integer is widened to long because the statement binds whole numbers only through
        // bindLong.
        Integer postImageCount = entity.getPostImageCount();
        if (postImageCount != null) {
            stmt.bindLong(10, postImageCount);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(11, version);
        }
 
        Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            // Stores milliseconds since the epoch; a Date 1000 ms after the epoch is written as
            // 1000.
            stmt.bindLong(12, updateDate.getTime());
        }
 
        String audioVerify = entity.getAudioVerify();
        if (audioVerify != null) {
            stmt.bindString(13, audioVerify);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; the two must stay in
     * step column by column.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Config entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getSecretKey());
        stmt.bindString(2, entity.getBucket());
        stmt.bindString(3, entity.getPrefix());
        stmt.bindString(4, entity.getDomain());
 
        String scoreItems = entity.getScoreItems();
        if (scoreItems != null) {
            stmt.bindString(5, scoreItems);
        }
 
        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(6, subjects);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String clubLogo = entity.getClubLogo();
        if (clubLogo != null) {
            stmt.bindString(8, clubLogo);
        }
 
        String postTags = entity.getPostTags();
        if (postTags != null) {
            stmt.bindString(9, postTags);
        }
 
        Integer postImageCount = entity.getPostImageCount();
        if (postImageCount != null) {
            stmt.bindLong(10, postImageCount);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(11, version);
        }
 
        Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(12, updateDate.getTime());
        }
 
        String audioVerify = entity.getAudioVerify();
        if (audioVerify != null) {
            stmt.bindString(13, audioVerify);
        }
    }

    @Override
    protected final void attachEntity(Config entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so it can use it after being loaded or inserted.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null because the table has no key column.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Config readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order starting at offset; optional columns check isNull
        // first, and UPDATE_DATE turns a stored 1000 back into a Date 1000 ms after the epoch.
        Config entity = new Config( //
            cursor.getString(offset + 0), // secretKey
            cursor.getString(offset + 1), // bucket
            cursor.getString(offset + 2), // prefix
            cursor.getString(offset + 3), // domain
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // scoreItems
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subjects
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // clubLogo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // postTags
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // postImageCount
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // version
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // updateDate
            cursor.getString(offset + 12) // audioVerify
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Config entity, int offset) {
        // Overwrites every field of an existing entity using the same column mapping as the
        // constructor path above.
        entity.setSecretKey(cursor.getString(offset + 0));
        entity.setBucket(cursor.getString(offset + 1));
        entity.setPrefix(cursor.getString(offset + 2));
        entity.setDomain(cursor.getString(offset + 3));
        entity.setScoreItems(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubjects(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClubLogo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPostTags(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPostImageCount(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // A NULL column becomes a null date; otherwise the millisecond count is converted back
        // into a Date.
        entity.setUpdateDate(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setAudioVerify(cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Config entity, long rowId) {
        // There is no row id to copy into the entity, so the insert leaves it unchanged.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Config entity) {
        // Returns null because the entity has no key.
        return null;
    }

    @Override
    public boolean hasKey(Config entity) {
        // Reports no key for any entity, matching getKey.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities are reported as updateable even though they have no key.
        return true;
    }
    
}
