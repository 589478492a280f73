/*
 * Maps JunkBean objects to the four columns of JUNK_BEAN: row id, path, rule and an integer mode.
 * The Properties ordinals, the column order of the create statement and the cursor offsets read
 * back all follow that order, so they must change together. Inserts bind values by one-based
 * position while reads use zero-based offsets from the cursor, and after an insert the new row id
 * is written back into the entity.
 */
package com.obsavex.clear.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obsavex.clear.entity.dao.JunkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JUNK_BEAN" (the junk rules). Written by hand in the form the greenDAO 3.2.2
 * generator gives, since no greenDAO Gradle plugin runs in this build.
 */
public class JunkBeanDao extends AbstractDao<JunkBean, Long> {

    public static final String TABLENAME = "JUNK_BEAN";

    /**
     * Properties of entity JunkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag (fourth argument); the last argument is the column name
         * used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Rule = new Property(2, String.class, "rule", false, "RULE");
        public final static Property Mode = new Property(3, int.class, "mode", false, "MODE");
    }


    public JunkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as it is instead of failing. Declaring _id INTEGER PRIMARY KEY lets SQLite
        // assign the row id when none is bound.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JUNK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"RULE\" TEXT," + // 2: rule
                "\"MODE\" INTEGER NOT NULL );"); // 3: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JUNK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JunkBean entity) {
        // The statement is reused, so clearing first matters: a null id, path or rule is left
        // unbound, which SQLite takes as NULL, instead of keeping the previous entity's value. An
        // unbound id lets SQLite choose the row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String rule = entity.getRule();
        if (rule != null) {
            stmt.bindString(3, rule);
        }
        // Mode is a primitive and its column is NOT NULL, so it is bound on every call.
        stmt.bindLong(4, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JunkBean entity) {
        // Same binding as the method above, for the platform statement type; the two must stay in
        // step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String rule = entity.getRule();
        if (rule != null) {
            stmt.bindString(3, rule);
        }
        stmt.bindLong(4, entity.getMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public JunkBean readEntity(Cursor cursor, int offset) {
        // Mode is read without a null check because its column is NOT NULL.
        JunkBean entity = new JunkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // rule
            cursor.getInt(offset + 3) // mode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JunkBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRule(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMode(cursor.getInt(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(JunkBean entity, long rowId) {
        // The row id SQLite gave the insert becomes the entity's id, so a later update or delete
        // of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JunkBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JunkBean entity) {
        // A null id means the entity has no row yet as far as this DAO can tell.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
