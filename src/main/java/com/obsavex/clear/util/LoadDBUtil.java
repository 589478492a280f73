package com.obsavex.clear.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Puts the database shipped in the assets in place. */
public class LoadDBUtil {
    private static final String DB_NAME = "clear.db";

    /**
     * Copies assets/clear.db to the app's database folder unless it is there already. The copy is
     * written beside it and renamed once whole, so a copy cut short leaves no clear.db.
     */
    public static boolean copyDbFile(Context context) {
        File dbFile = context.getDatabasePath(DB_NAME);
        File tmpFile = new File(dbFile.getPath() + ".tmp");
        if (dbFile.exists()) return true;
        File parent = dbFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(DB_NAME);
            out = new FileOutputStream(tmpFile);
            FileUtils.copy(in, out);
            out.close();
            return tmpFile.renameTo(dbFile);
        } catch (IOException e) {
            LogcatUtil.e(e);
            tmpFile.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
