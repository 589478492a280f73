/*
 * A ContentProvider registered under the media authority, answering queries from an in-memory
 * SQLite database, with static helpers the files screen tests call. setUp must run first: it makes
 * AsyncTask run its background part on the calling thread, mounts external storage, replaces the
 * database with an empty one and registers this provider. file then writes files to disk and, when
 * asked, adds their media rows, which query serves. It picks the table and media type filter from
 * the URI path. Inserts, updates and deletes through the provider change nothing, so rows only
 * come from file.
 */
package com.obsavex.clear.ui.manager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.obsavex.clear.adapter.newadapter.FileListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host for the files screens: mounted external storage with files made on it, and the
 * platform's media store (authority "media") answering from the rows the tests give it.
 */
public class FilesTesting extends ContentProvider {
    /**
     * Static so that the helpers and the provider instance Robolectric creates share one database;
     * each setUp replaces it.
     */
    private static SQLiteDatabase db;

    /**
     * Mounts external storage and registers an empty media store; AsyncTasks run their background
     * part in place, so a test sees each result once the main looper is idle.
     */
    public static File setUp() {
        // The executor runs each command on the calling thread, so a task's background part has
        // finished by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The previous test's database is closed so every setUp starts with empty tables.
        if (db != null) {
            db.close();
        }
        // Passing null creates an in-memory database that disappears once closed.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key autoincrement, _data text, _size integer,"
                + " media_type integer, title_key text, duration integer, _display_name text, artist text,"
                + " album_id integer, mime_type text, date_modified integer)");
        db.execSQL("create table thumbnails (_id integer primary key autoincrement, _data text, video_id integer)");
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to this
        // class.
        Robolectric.setupContentProvider(FilesTesting.class, MediaStore.AUTHORITY);
        return Environment.getExternalStorageDirectory();
    }

    /** Writes a file of the given length and, when mediaType is not -1, its media store row. */
    public static File file(File dir, String name, long length, int mediaType) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // Above 1024 bytes the file is sized with setLength, so e.g. a 5 MB file needs no 5 MB
        // array; smaller files are written as zero bytes.
        if (length > 1024) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(length);
            }
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[(int) length]);
            }
        }
        // A mediaType of -1 puts the file on disk only, so queries through the media store never
        // return it.
        if (mediaType != -1) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_size", length);
            values.put("media_type", mediaType);
            // The title key is the lower-cased file name, e.g. Song.MP3 gives song.mp3.
            values.put("title_key", name.toLowerCase());
            values.put("_display_name", name);
            // Every row gets a duration of 1000 and album id 0, whatever the media type.
            values.put("duration", 1000);
            values.put("album_id", 0);
            db.insert("files", null, values);
        }
        return file;
    }

    /** Runs what the tasks posted to the main thread (their background part runs in place). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the rows a file list shows. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Titles come from the adapter's items rather than from views, so rows not laid out
            // are counted too.
            titles.add(adapter.getItem(i).title);
        }
        return titles;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Only the ending of the URI path matters, so the same table answers for any volume name
        // in the path.
        String path = uri.getPath();
        // Thumbnail queries read the separate thumbnails table, which nothing in this class fills.
        if (path.endsWith("/video/thumbnails")) {
            builder.setTables("thumbnails");
        } else {
            builder.setTables("files");
            // For example, a path ending in /images/media adds media_type = MEDIA_TYPE_IMAGE; any
            // other path reads all file rows unfiltered.
            if (path.endsWith("/images/media")) {
                builder.appendWhere("media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            } else if (path.endsWith("/audio/media")) {
                builder.appendWhere("media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
            } else if (path.endsWith("/video/media")) {
                builder.appendWhere("media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            }
        }
        // The caller's selection, arguments and sort order are passed through, with no grouping.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts store nothing and return null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes remove no rows and report 0, so any deleted files still have their media rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report 0.
        return 0;
    }
}
