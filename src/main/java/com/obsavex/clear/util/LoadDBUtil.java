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

    /** Copies assets/clear.db to the app's database folder unless it is there already. */
    public static boolean copyDbFile(Context context) {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) return true;
        File parent = dbFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(DB_NAME);
            out = new FileOutputStream(dbFile);
            FileUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            LogcatUtil.e(e);
            dbFile.delete();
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
