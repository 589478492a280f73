/*
 * Opens the local SQLite file that holds the whitelist table of names, package names and a select
 * flag. The one-argument constructor fixes the file name and version, and the other constructors
 * pass every argument straight to SQLiteOpenHelper. The framework calls onCreate on a new file and
 * onUpgrade when the version rises.
 */
package com.obsavex.clear.sql;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "clear.db";//数据库名称

    private static final String TABLE_NAME = "whitelist";//表名

    /**
     * Raising this makes onUpgrade drop and rebuild the table, so every stored whitelist row is
     * lost.
     */
    private static final int DB_VERSION = 1;//数据表版本

    public MyDBHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
    }

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public MyDBHelper(Context context, String name, int version, SQLiteDatabase.OpenParams openParams) {
        super(context, name, version, openParams);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String SQL = "create table if not exists " + TABLE_NAME +
                " (Id integer primary key, name text, packageName text,isSelect integer)";//创建白名单表
        sqLiteDatabase.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);//版本变化时删除原先的表，再新建一个表
        onCreate(sqLiteDatabase);
    }
}
