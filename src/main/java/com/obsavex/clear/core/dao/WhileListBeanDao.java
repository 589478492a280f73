/*
 * Maps WhileListBean objects to the three columns of the whitelist table: Id, name and
 * packageName. The entity field packageInfo is stored in the column packageName, and column names
 * keep that table's mixed case, so the Properties, the create statement and the cursor offsets
 * must agree. Bound positions are one-based, cursor offsets zero-based, and the row id from an
 * insert is written back into the entity.
 */
package com.obsavex.clear.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obsavex.clear.entity.dao.WhileListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "whitelist" (the white-listed apps; the table of sql/MyDBHelper). Written by hand
 * in the form the greenDAO 3.2.2 generator gives, since no greenDAO Gradle plugin runs in this
 * build.
 */
public class WhileListBeanDao extends AbstractDao<WhileListBean, Long> {

    public static final String TABLENAME = "whitelist";

    /**
     * Properties of entity WhileListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The last argument of each Property is the SQL column name; for PackageInfo it differs
         * from the field name, which matters when queries are built from these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "Id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property PackageInfo = new Property(2, String.class, "packageInfo", false, "packageName");
    }


    public WhileListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All three columns accept NULL. With ifNotExists true an existing whitelist table is left
        // untouched, whatever definition it was made with.
        db.execSQL("CREATE TABLE " + constraint + "\"whitelist\" (" + //
                "\"Id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"packageName\" TEXT);"); // 2: packageInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"whitelist\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhileListBean entity) {
        // Clearing first leaves a null id, name or package unbound, which SQLite takes as NULL
        // instead of the value bound for the entity before; an unbound id lets SQLite assign one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String packageInfo = entity.getPackageInfo();
        if (packageInfo != null) {
            stmt.bindString(3, packageInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhileListBean entity) {
        // Same binding for the platform statement type; keep it in step with the method above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String packageInfo = entity.getPackageInfo();
        if (packageInfo != null) {
            stmt.bindString(3, packageInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the cursor row, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhileListBean readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL, so a row without a name or package reads back with null
        // fields.
        WhileListBean entity = new WhileListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // packageInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WhileListBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(WhileListBean entity, long rowId) {
        // Writing the new row id back lets the same object be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhileListBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhileListBean entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
