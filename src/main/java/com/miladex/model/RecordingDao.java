/*
 * Maps Recording entities to the SQLite table RECORDING through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and bindValues copies an entity into an insert or
 * update statement. readKey and the two readEntity methods rebuild keys and entities from cursor
 * rows. All of them depend on one column order, _id, FILENAME, USERNAME, NICKNAME, DURATION, DATE
 * at offsets 0 to 5, and dates cross the boundary as epoch milliseconds.
 */
package com.miladex.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table RECORDING.
 */
public class RecordingDao extends AbstractDao<Recording, Long> {

    public static final String TABLENAME = "RECORDING";

    /**
     * Properties of entity Recording, for QueryBuilder and column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        /**
         * Declared as a Date property although the DATE column is INTEGER; the conversion to and
         * from milliseconds happens in bindValues and readEntity.
         */
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
    };

    public RecordingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'RECORDING'
        // (...), so it does nothing on an existing table instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "'RECORDING' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILENAME' TEXT," + // 1: filename
                "'USERNAME' TEXT," + // 2: username
                "'NICKNAME' TEXT," + // 3: nickname
                "'DURATION' INTEGER NOT NULL ," + // 4: duration
                "'DATE' INTEGER);"); // 5: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORDING'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Recording entity) {
        // Cleared first because null fields are skipped below; otherwise a reused statement would
        // keep the previous entity's value at that position instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        // Always bound since the primitive can't be null; position 5 is DURATION because bind
        // positions are 1-based.
        stmt.bindLong(5, entity.getDuration());

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as epoch milliseconds; for example, a Date 1.5 seconds past the
            // epoch is bound as 1500.
            stmt.bindLong(6, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Recording readEntity(Cursor cursor, int offset) {
        // isNull guards every object column so that NULL becomes null; duration is read directly
        // since its column is NOT NULL, and DATE is rebuilt with new Date(millis).
        Recording entity = new Recording( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filename
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.getLong(offset + 4), // duration
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Recording entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(Recording entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id; the new row's id is stored in the
        // entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Recording entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
